/*
 * Keeps two image caches on external storage. The first is a head-image folder at strImgPath; its
 * file names are either taken from a URL or passed in directly. The second is a map-tile folder of
 * key-named .sbdt files whose total size is kept in check. getBitmapNet downloads and decodes an
 * image, savaBmpData and saveBmpDataByName recreate a file and hand off to writeToFile, and getBmp
 * and getBmpByName read files back. add calls checkCacheSpace before each write, and get refreshes
 * a file's modification time so the oldest-first eviction spares recently read tiles.
 */
package cn.zenrevik.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

//gskj下面一个是地图缓存gskj/souBaoDituImages
//一个是人员头像缓存gskj/personal_head_img
public class FileCache {

	/**
	 * Base folder for the head-image methods; file names are appended directly, so the value must
	 * end with a separator.
	 */
	public static String strImgPath="/mnt/sdcard/gskj/personal_head_img/";
	
	/**
	 * Byte threshold, 10 × 1024 × 1024 = 10485760, used by checkCacheSpace both as the cap on
	 * total .sbdt size and as the minimum free space.
	 */
	private int fileCacheSize = 10 * 1024 * 1024;//10M
	/**
	 * A field, not a local. getBitmapNet clears it at the start of each call, so a failed fetch
	 * returns null.
	 */
	Bitmap bm=null;
	
	//从网络得到图片数据
	public Bitmap getBitmapNet(String imageUrl){
		bm = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL m = new URL(imageUrl);
            // inSampleSize 1 decodes at full resolution, and inJustDecodeBounds false makes
            // decodeStream return pixels rather than only dimensions.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            conn = (HttpURLConnection)m.openConnection();
            // Connect and read each time out after 8000 ms; a timeout lands in the Exception
            // branch and the method returns null.
            conn.setConnectTimeout(8*1000);
            conn.setReadTimeout(8*1000);
            conn.setDoInput(true);
            conn.connect(); 
            is = conn.getInputStream();
            // A bitmap too large for memory raises OutOfMemoryError, which the empty catch
            // swallows, leaving bm null.
            bm = BitmapFactory.decodeStream(is,null, opts);
		}catch(OutOfMemoryError e){
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// The stream is closed before the connection is released, and both steps run whether
			// the fetch succeeded or failed.
			closeQuietly(is);
			if(conn != null) conn.disconnect();
		}
		return bm;
	}

	/**
	 * Closes c when it is non-null, logging an IOException instead of throwing it.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据url中的图片名称从本地缓存中获取图片
	 */
	public Bitmap getBmp(String url){
		Bitmap bmp = null;
		// The name starts two characters after the last '/', so one character after the slash is
		// dropped: .../img/xa.jpg maps to a.jpg. savaBmpData uses the same rule, so reads and
		// writes for one URL meet on the same file.
		String strFileName = url.substring(url.lastIndexOf('/') + 2 , url.length());
		File fileTmp = new File(strImgPath+strFileName);
		if(fileTmp.exists()){
			try {
				FileInputStream fis = new FileInputStream(fileTmp);
				try {
					bmp = BitmapFactory.decodeStream(fis);
				} finally {
					closeQuietly(fis);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			Log.v("提醒", "要请求的图片文件不存在");
		}
		return bmp;
	}
	
	/**
	 * 根据图片文件名获取图片内容
	 */
	public Bitmap getBmpByName(String strFileName){
		Bitmap bmp = null; 
		File fileTmp = new File(strImgPath+strFileName);
		if(fileTmp.exists()){
			try {
				FileInputStream fis = new FileInputStream(fileTmp);
				try {
					bmp = BitmapFactory.decodeStream(fis);
				} finally {
					closeQuietly(fis);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			Log.v("提醒", "要请求的图片文件不存在");
		}
		return bmp;
	}
	
	//得到剩余空间大小（SD卡未挂载时为0）
	public int getFreeSpaceOnSD() {
		int intSDFreeSize=0;
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File pathFile = Environment.getExternalStorageDirectory();			
			StatFs stat = new StatFs(pathFile.getPath());			
			// Available blocks times block size is computed as a double and then narrowed; Java
			// narrowing saturates, so anything above Integer.MAX_VALUE bytes reads as
			// Integer.MAX_VALUE.
			intSDFreeSize=(int) (((double) stat.getAvailableBlocks()) * stat.getBlockSize());
		}
		return intSDFreeSize;
	}

	
	/**
	 * 用传过来的url获取数据资源里面的图片名称截取出来
	 * 按获取到的图片名称写入缓存 存放方式为：gskj/personal_head_img
	 */
	public boolean savaBmpData(String url,Bitmap bmp){
		String strFileName = url.substring(url.lastIndexOf('/') + 2 , url.length());
		File pathFile = new File(strImgPath);
		// mkdirs creates every missing parent, so the first save also builds the gskj folder.
		if (!pathFile.exists()) pathFile.mkdirs();
		File f = new File(strImgPath+strFileName);
		if(f.exists()){//查看文件是否存在，如果存在则先删除，再创建
			f.delete();
		}
		return writeToFile(bmp,f);
	}
	
	/**
	 * 根据传过来的文件本身的名称得到保存到本地的
	 * gskj/personal_head_img下的文件
	 */
	public boolean saveBmpDataByName(String fileName,Bitmap bmp){
		File pathFile = new File(strImgPath);
		if (!pathFile.exists()) pathFile.mkdirs();
		File f = new File(strImgPath+fileName);
		if(f.exists()){//查看文件是否存在，如果存在则先删除，再创建
			f.delete();
		}
		return writeToFile(bmp,f);
	}
	
	
	/**
	 * 往SD卡上写入一张图片，图片名字为f,图片数据为bmp
	 */
	private boolean writeToFile(Bitmap bmp, File f) {
		// 将图片内容写到SD卡上
		FileOutputStream fos = null;
		try {
			if (f.exists()) {
				f.delete();
			}
			// The text from the last '.' decides the encoding, e.g. 'a.png' gives '.png'. With no
			// dot, lastIndexOf returns -1, substring throws StringIndexOutOfBoundsException, and
			// strFex stays "default".
			String strFileName = f.getName();
			String strFex = "default";
			try {
				strFex = strFileName.substring(strFileName.lastIndexOf('.'),
						strFileName.length());
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			fos = new FileOutputStream(f);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			// For any extension other than JPEG, JPG or PNG, the file is left empty and true is
			// returned. A null bitmap closes the stream and falls through to false.
			if (bmp != null) {
				if (".JPEG".equalsIgnoreCase(strFex)
						|| ".JPG".equalsIgnoreCase(strFex)) {
					bmp.compress(CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
					return true;
				} else if (".PNG".equalsIgnoreCase(strFex)) {
					bmp.compress(CompressFormat.PNG, 100, bos);
					bos.flush();
					bos.close();
					return true;
				}
				// 其他扩展名不写入图片数据
				return true;
			}
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.v("错误", "图片写入缓存文件错误");
				}
			}
		}
		return false;
	}
	
	
	/**
	 * 往本地上写入一个图片 图片文件名为key加上.sbdt
	 */
	public void add(String key, Bitmap btm)
	{
		// height × rowBytes is the uncompressed pixel size, e.g. 256 rows × 1024 bytes = 262144;
		// the write is skipped when this exceeds the free space.
		if( btm.getHeight() * btm.getRowBytes() > getFreeSpaceOnSD() ){
			return;
		}
		// Must run before the write: besides evicting, it creates the souBaoDituImages folder, and
		// without that folder FileOutputStream throws FileNotFoundException.
		checkCacheSpace();
		
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/gskj/souBaoDituImages",key+".sbdt");
		try
		{
			OutputStream os = new FileOutputStream(file);
			// Always JPEG at quality 100 despite the .sbdt name; checkCacheSpace uses the
			// extension to decide which files count toward the cache size.
			btm.compress( CompressFormat.JPEG, 100, os );
			os.flush();
			os.close();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据传过来的key得到这个图片文件
	 */
	public Bitmap get(String key)
	{
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ){
			return null;
		}
		File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/gskj/souBaoDituImages");
		File[] files = root.listFiles();
		if( files == null )
		{
			return null;
		}
		for( int i = 0 ; i < files.length ; i++ )
		{
			// Returns the first file in listFiles order whose name starts with key, so key "12"
			// can also match "123.sbdt".
			if( files[i].getName().startsWith(key))
			{
				files[i].setLastModified(System.currentTimeMillis()); // 改变文件最后修改日期，防止文件被删除
				Bitmap bmp = BitmapFactory.decodeFile(files[i].getAbsolutePath());
				return bmp;
			}
		}
		return null;
	}
	
	
	//检查缓存空间
	public void checkCacheSpace(){
		File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/gskj/souBaoDituImages");
		if(!root.exists()) root.mkdirs();
		File[] files = root.listFiles();
		if( files == null || files.length == 0 )
		{
			return;
		}
		
		int cacheSize = 0;
		for( int i = 0 ; i < files.length ; i++ )
		{
			if(files[i].getName().endsWith(".sbdt"))
			cacheSize += files[i].length();
		}
		// Evicts when the .sbdt files total more than 10 MB or free space drops below 10 MB.
		// removeFactor is 40% of all entries plus one, truncated: 10 files give (int)(4 + 1) = 5
		// deletions, and 1 file gives 1, so it never exceeds files.length.
		if( cacheSize > fileCacheSize || (getFreeSpaceOnSD() < fileCacheSize) )
		{
			int removeFactor = (int) ( 0.4* files.length + 1 );
			// Sorting oldest first puts the least recently written or read files at the front for
			// deletion; both the count and the deletions span every entry, not only .sbdt files.
			Arrays.sort(files, new FileLostModifiedComparator());
			for( int j = 0 ; j < removeFactor ; j++ )
			{
				files[j].delete();
			}
		}
	}
	
		
	/**
	 * Comparator自定义比较函数
	 * 用于根据文件的最后修改时间来排序
	 */
	private class FileLostModifiedComparator implements Comparator<File>
	{
		public int compare( File file1 , File file2 )
		{
			// Ascending by modification time, so older files sort first; equal times compare as 0.
			return ( file1.lastModified() > file2.lastModified() ) ? 1 : ( ( file1.lastModified() == file2.lastModified() ) ? 0 : -1);
		}
	}
	
}
