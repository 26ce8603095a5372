/*
 * Holds a user's profile, mapped from JSON keys named by the JSONField annotations, and exposes it
 * through the game's user-info interface. The level data arrives as strings in the nested
 * LevelInfo. Each getter parses one field and returns 0, false or null when LevelInfo is missing
 * or the text does not parse.
 */
package com.yunos.zalriria.biz.request.dreamcity.data;

import com.alibaba.fastjson.annotation.JSONField;

public class UserInfo implements com.garvotra.game.dreamcity.core.data.model.UserInfo {
	@JSONField(name = "userId")
	public String userId;
	@JSONField(name = "activityId")
	public String activityId;
	@JSONField(name = "levelInfo")
	public LevelInfo levelInfo;
	@JSONField(name = "unsafeUser")
	public String unsafeUser;
	
	public static class LevelInfo {
		@JSONField(name = "name")
		public String lvTitle;
		@JSONField(name = "level")
		public String currLevel;
		@JSONField(name = "lvExp")
		public String finishMessionCount;
		@JSONField(name = "maxExp")
		public String nextLevelMessionCount;
		@JSONField(name = "levelUp")
		public String levelUp;
		@JSONField(name = "lvPoster")
		public String lvPoster;
		@JSONField(name = "nextLevel")
		public String nextLevel;
		
	}

	@Override
	public int getLevel() {
		int level = 0;
		if (levelInfo == null) {
			return level;
		}
		// A missing or non-numeric level, e.g. "3a", makes parseInt throw NumberFormatException,
		// which is swallowed, so the method returns 0.
		try {
			level = Integer.parseInt(levelInfo.currLevel);
		} catch (Exception e) {}
		return level;
	}

	@Override
	public long nextLevelExp() {
		long mexp = 0;
		if (levelInfo == null) {
			return mexp;
		}
		try {
			// The value is parsed as an int and then widened, so a count above 2147483647 fails to
			// parse and yields 0.
			mexp = Integer.parseInt(levelInfo.nextLevelMessionCount);
		} catch (Exception e) {}
		return mexp;
	}

	@Override
	public long currentLevelExp() {
		long mexp = 0;
		if (levelInfo == null) {
			return mexp;
		}
		try {
			mexp = Integer.parseInt(levelInfo.finishMessionCount);
		} catch (Exception e) {}
		return mexp;
	}

	@Override
	public boolean isNewLevel() {
		boolean isNew = false;
		if (levelInfo == null) {
			return isNew;
		}
		try {
			// parseBoolean returns true only for "true" in any letter case, e.g. "TRUE"; "1",
			// "yes" or null give false without throwing.
			isNew = Boolean.parseBoolean(levelInfo.levelUp);
		} catch (Exception e) {}
		return isNew;
	}

	@Override
	public boolean isUnsafe() {
		boolean isUnsafe = false;
		try {
			isUnsafe = Boolean.parseBoolean(unsafeUser);
		} catch (Exception e) {}
		return isUnsafe;
	}

	@Override
	public boolean hasNextLevel() {
		// Only presence is checked: any non-null nextLevel string counts as a next level.
		return levelInfo == null ? false : levelInfo.nextLevel != null;
	}

	@Override
	public String getIpName() {
		return levelInfo == null ? null : levelInfo.lvTitle;
	}

	@Override
	public String getIpImage() {
		return levelInfo == null ? null : levelInfo.lvPoster;
	}
}
