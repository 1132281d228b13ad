/*
 * Keeps two optional trace logs, one for chat messages and one for parse output, each in a static
 * stream that its begin method opens, its trace method writes and its end method closes. While a
 * stream is null the matching trace call does nothing, so tracing is off until begin succeeds and
 * again after end or a failed write.
 */
package cn.zenrevik.mod.chat;

import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SocketMsgParseTrackUtil {
	
	static FileOutputStream msgfos;
	static FileOutputStream parsefos;
	
	
	
	/**
	 * Any open chat log is closed first so a repeated begin does not leave a stream open. The
	 * directory string is joined directly to the file name, so it must end with a separator. The
	 * name changes only by hour and the stream appends, so a restart within the same hour adds to
	 * the same file.
	 */
	public static void begingTracChat(){
		if(msgfos!=null){
			endTracChat();
		}
		
		String streamPath = StoragePaths.getDirectory(8);

		DateTime date = new DateTime();

		String logDir = streamPath + date.format2("yyyy-MM-dd_HH")+"_chat.txt";

		try {
			msgfos = new FileOutputStream(new File(logDir),true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static void begingTracParse(){
		if(parsefos!=null){
			endTracParse();
		}
		
		String streamPath = StoragePaths.getDirectory(8);

		DateTime date = new DateTime();

		// Unlike the chat log, this name includes minutes and seconds and the stream does not
		// append, so each call starts a new file, or truncates one opened in the same second.
		String logDir = streamPath + date.format2("yyyy-MM-dd_HH-mm-ss")+"_chat_parse.txt";

		try {
			parsefos = new FileOutputStream(new File(logDir));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	public static void endTracChat(){
		if(msgfos!=null){
			try {
				msgfos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			msgfos = null;
		}
	}
	
	public static void endTracParse(){
		if(parsefos!=null){
			try {
				parsefos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			parsefos = null;
		}
	}
	
	public static void tracCParse(String msg){
		if(parsefos!=null){
			try {
				FileUtils.writeString(parsefos,msg);
			} catch (IOException e) {
				// A failed write closes and clears the stream, so later calls write nothing until
				// begingTracParse runs again.
				endTracParse();
				e.printStackTrace();
			}
		}
	}
	
	public static void tracChat(String msg){
		if(msgfos!=null){
			try {
				FileUtils.writeString(msgfos,msg);
			} catch (IOException e) {
				endTracChat();
				e.printStackTrace();
			}
		}
	}
}
