/*
 * Hall module interface covering the cached singer list, lookup by id, and requests to load hall
 * data and focus pictures.
 */
package cn.zenrevik.mod.hall;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.ArrayList;

public interface IHallMgr  extends IModuleBase{
	
	ArrayList getAllSinger();
	
	/** 根据歌手id返回本地对应歌手 */
	Singer getSingerById(String id);

	public void loadHallData();
	public void loadFocusPicData();
}
