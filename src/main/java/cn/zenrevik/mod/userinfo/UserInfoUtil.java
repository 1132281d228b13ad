package cn.zenrevik.mod.userinfo;

/**
 * Level arithmetic for the profile page.
 */
public class UserInfoUtil {

	/**
	 * The experience a level needs in all: 500 * level * (level + 1), so going from level n to
	 * n + 1 takes 1000 * (n + 1).
	 */
	public static int getLevelNum(int level) {
		return 500 * level * (level + 1);
	}

}
