package com.garvotra.game.dreamcity.core;

import com.garvotra.game.dreamcity.core.data.model.ITaskItem;

import java.util.List;

/**
 * Host-supplied navigation, registered through XycConfig.registerUserActionDelegate: each call
 * answers whether the host handled it.
 */
public interface UserActionDelegate {

    boolean onJumpUri(String uri);

    boolean onJumpUriWithTasks(String uri, List<ITaskItem> taskItems);

    boolean onJumpAddressUI();
}
