/*
 * Subclass of TVAbility that declares no members of its own.
 */
package com.zalriria.android.tvvideofun.home;

import com.zalriria.android.tvvideokit.utils.TVAbility;

public class TVHomeAbility extends TVAbility {
}
