/*
 * Resolves integer ids to directory paths, mostly on external storage, and creates each directory
 * on disk when it is first asked for. Most paths sit under an app home folder at the storage root.
 * A marker file at that root decides whether the "hidden" paths get a dot prefix. The secondary
 * storage root is read from the system vold.fstab mount table, and the download folder can be
 * overridden through ConfigStore. The first getDir call for an id fixes its path for the rest of
 * the process.
 */
package cn.zenrevik.base.utils;

import android.os.Environment;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.live.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 文件路径管理类
 *
 */
public final class KwDirs {

	public static final int SD_ROOT = 0; // SD根目录
	public static final int EXT_ROOT = 1; // 外部存储根目录
	public static final int HOME = 2; // 用户应用程序目录（对用户可见目录）
	public static final int DOWNLOAD = 3; // 下载目录
	public static final int CACHE = 4; // Cache目录
	public static final int CODECS = 6; // 解码器目录
	public static final int CRASH = 8; // Crash日志目录
	public static final int TEMP = 9; // 临时目录
	public static final int LOG = 10; // 日志目录
	public static final int BACKUP = 11; // 重要性备份文件目录
	public static final int SETTING = 12;// 程序设置目录
	public static final int WELCOME = 15;//欢迎画面目录
	public static final int PICTURE = 16;//图片目录
	public static final int UPDATE = 17;//升级文件的目录
	public static final int GAMES = 18;//游戏目录
	public static final int PUSH = 19;//推送目录
	public static final int DEFDOWNLOAD = 21; // 默认下载目录
	public static final int LIBS = 22;	//库文件目录
	public static final int CRASHBAK = 23;// Crash日志备份目录
	public static final int DATABASE = 24;//数据库文件目录
	public static final int MVCACHE  = 25;//MV缓存
	public static final int MVDOWNED = 26;//MV下载
	public static final int MAX_ID = 27;

	/**
	 * Path cache indexed by id, where null means not yet resolved. An id below 0 or at or above
	 * MAX_ID throws ArrayIndexOutOfBoundsException at the lookup.
	 */
	private static String[] dirs = new String[MAX_ID];
	private static final String SD_ROOTPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator;
	private static final String HOME_PATH = SD_ROOTPATH + "KuwoLive"
			+ File.separator;
	/**
	 * If the marker file exists, nothing is appended and the hidden paths equal HOME_PATH.
	 * Otherwise a dot is appended, so "data" becomes HOME_PATH + ".data", a dot-prefixed folder.
	 */
	private static final String HOME_PATH_FOR_HIDE = HOME_PATH
			+ (new File(SD_ROOTPATH + File.separator+"kuwo.zhp").exists()?"":".");

	private KwDirs() {
	}

	/**
	 * 获取指定id的目录，不存在时会创建
	 * 
	 * @param id
	 * @return
	 */
	public static String getDir(int id) {
		String ret = dirs[id];
		// Resolution runs once per id. An empty result is cached as well, because "" is non-null.
		if (ret == null) {
			ret = "";
			switch (id) {
			case SD_ROOT:
				ret = SD_ROOTPATH;
				break;
			case EXT_ROOT:
				ArrayList<String> extStorages = null;
				try {
					// An IOException (for example when the table file is absent) returns "" before
					// caching, so a later call tries again.
					extStorages = initVoldFstabToCache();
				} catch (IOException e) {
					e.printStackTrace();
					return "";
				}
				// At least two dev_mount lines are needed, and the second one is used. Its third
				// tab-separated field is taken as the mount point, e.g.
				// "dev_mount\tsd\t/mnt/ext\t..." gives "/mnt/ext/".
				if (extStorages != null && extStorages.size() > 1) {
					// 取第二行的挂载信息
					String str = extStorages.get(1);
					String[] split = str.split("\t");
					if(split.length>2){
						ret = split[2] + File.separator;
					}else{
						ret = "";
					}
				} else {
					ret = "";
				}
				break;
			case HOME:
				ret = HOME_PATH;
				break;
			case DEFDOWNLOAD:
				ret = HOME_PATH + "music";
				break;
			case DOWNLOAD: {
				// A saved path replaces the default. It is read only on first resolution, so later
				// config changes are not seen while the process lives.
				String val = ConfigStore.getString("download", "save_path",
						null);
				if (TextUtils.isEmpty(val)) {
					ret = HOME_PATH + "music";
				} else {
					ret = val;
				}
			}
				break;
			case CACHE:
				ret = HOME_PATH_FOR_HIDE + "data";
				break;
			case CODECS:
				ret = HOME_PATH_FOR_HIDE + "codec";
				break;
			case CRASH:
				ret = HOME_PATH_FOR_HIDE + "crash";
				break;
			case TEMP:
				ret = HOME_PATH_FOR_HIDE + "temp";
				break;
			case LOG:
				ret = HOME_PATH_FOR_HIDE + "log";
				break;
			case BACKUP:// 重要性备份文件目录
				ret = HOME_PATH_FOR_HIDE + "important";
				break;
			case SETTING:// 程序设置目录
				ret = HOME_PATH_FOR_HIDE + "setting";
				break;
			case WELCOME:// 欢迎画面目录
				ret = HOME_PATH + File.separator + "welcome";
				break;
			case PICTURE:// 图片目录
				ret = HOME_PATH + "picture";
				break;
			case UPDATE:// 升级目录
				// Update files go to the shared Download folder at the storage root, not under the
				// home folder.
				ret = SD_ROOTPATH + "Download";
				break;
			case GAMES:// 游戏目录
				ret = HOME_PATH_FOR_HIDE+"games";
				break;
			case PUSH://推送目录
				ret = HOME_PATH_FOR_HIDE + "push";
				break;
			case CRASHBAK:// Crash日志备份目录
				ret = HOME_PATH + "crashbak";
				break;
			case MVDOWNED:// MV下载
				ret = HOME_PATH + "mvDownload";
				break;
			case LIBS://库文件目录
				// Internal storage is preferred: the parent of the files dir plus "lib", e.g.
				// /data/data/pkg/files gives /data/data/pkg/lib. If that dir is null, the parent
				// of getDir("lib") is used, and the hidden external folder is the last resort.
				File filesDir = App.getInstance().getFilesDir();
				if(filesDir!=null){
					ret = FileUtils2.getParentPath(filesDir.getAbsolutePath()) + File.separator +"lib";
				}else{
					File dir = App.getInstance().getDir("lib", 0);
					if(dir != null)
					{
						ret = FileUtils2.getParentPath(dir.getAbsolutePath()) + File.separator +"lib";
					}else{//如果得不到内部目录，就放在数据卡中
						ret = HOME_PATH_FOR_HIDE+"lib";
					}
				}
				break;
			case DATABASE:
				ret = HOME_PATH_FOR_HIDE + "database";
				break;
			case MVCACHE:// MV缓存
				ret = HOME_PATH_FOR_HIDE + "mvcache";
				break;
			default:
				// Ids inside the array range that have no case (5, 7, 13, 14, 20) land here. For
				// them ret stays "" and that empty path is cached.
				Assertions.check(false);
				break;
			}
			// A trailing separator lets callers append file names directly. An empty path stays
			// empty.
			if (!TextUtils.isEmpty(ret) && !ret.endsWith(File.separator)) {
				ret += File.separator;
			}
			dirs[id] = ret;
			File file = new File(ret);
			// Any mkdirs failure is ignored, so the returned path may not exist yet.
			if (!file.exists()) {
				try {
					file.mkdirs();
				} catch (Exception e) {
				}
			}
		}

		return ret;
	}

	/**
	 * 获取外存的位置
	 */
	private static ArrayList<String> initVoldFstabToCache() throws IOException {
		final File voldFile = new File(Environment.getRootDirectory()
				.getAbsoluteFile()
				+ File.separator + "etc" + File.separator + "vold.fstab");

		BufferedReader reader = new BufferedReader(new FileReader(voldFile));
		ArrayList<String> result = new ArrayList<String>();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Only dev_mount lines are kept, in file order, which getDir relies on when it
				// picks the second entry.
				if (line.startsWith("dev_mount")) {
					result.add(line);
				}
			}
		} finally {
			// Closing in finally releases the reader even when readLine throws.
			reader.close();
		}
		result.trimToSize();
		return result;
	}
}
