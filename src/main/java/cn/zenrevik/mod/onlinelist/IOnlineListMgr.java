/*
 * Module contract for requesting followed, admin and watched-singer lists, remembering watched
 * singers and searching users by id.
 */
package cn.zenrevik.mod.onlinelist;

import cn.zenrevik.core.modulemgr.IModuleBase;

public interface IOnlineListMgr extends IModuleBase {
    void addWatchSinger(String str);

    void getFcsList();

    void getMgnList();

    void getWatchSingers();

    void searchById(String str);
}
