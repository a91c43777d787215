/*
 * Keeps the download manager list as four sections (downloading, downloaded, updatable and
 * recommended), each led by a title row, and maps between row positions and entries. Two position
 * schemes are used. The plain methods (add, get, remove, size) count every row in the fixed order
 * title, downloading entries, title, downloaded entries, title, updatable entries, title,
 * recommended entries. The Show methods count all four title rows but only the entries of sections
 * whose title is visible, while index turns a Show position into a plain one and indexShow does
 * the reverse. Most methods are synchronized on the instance, so sizes read within one call cannot
 * change under another synchronized call.
 */
package com.pelvevo.q5w.game.app.recycler;

import android.text.TextUtils;

import java.util.ArrayList;

public class DownloadItem {
    /**
     * Entries of types 1, 4, 5 and 10, in the order first added; an update equal to a stored entry
     * (same hosts) is copied into that object and keeps its row.
     */
    ArrayList<DownloadB> dow = new ArrayList<>();
    /**
     * Entries of types 2 and 3.
     */
    ArrayList<DownloadB> dowOver = new ArrayList<>();
    /**
     * Entries of types 6 and 7.
     */
    ArrayList<DownloadB> canDow = new ArrayList<>();
    /**
     * Entries of type 8.
     */
    ArrayList<DownloadB> recom = new ArrayList<>();
    /**
     * One title row per section, in section order; a non-empty packName on a title makes its
     * section's entries count in the Show methods, and as built only the fourth title has one, so
     * at first only recommendations are visible there.
     */
    ArrayList<DownloadB> titleData = new ArrayList<>();

    public DownloadItem() {
        titleData.add(new DownloadB("1", "", "下载中", "", "", 0, "", "", "", "", "", 9));
        titleData.add(new DownloadB("2", "", "已下载", "", "", 0, "", "", "", "", "", 9));
        titleData.add(new DownloadB("3", "", "可更新", "", "", 0, "", "", "", "", "", 9));
        titleData.add(new DownloadB("4", "show", "猜你喜欢", "", "", 0, "", "", "", "", "", 9));
    }
    /**
     * ind must be 0 to 3, matching the title indexes; any other value throws from the list.
     */
    private boolean isShow(int ind){
        return !TextUtils.isEmpty(titleData.get(ind).packName);
    }
    /**
     * Removes the entry at a Show position by walking section by section: each step subtracts one
     * title row, and subtracts the section's size only if it is visible. Title rows and positions
     * past the end remove nothing. With only recommendations visible, position 4 gives index 3,
     * then 2, 1 and 0 after the three hidden sections, so recom entry 0 is removed.
     */
    public synchronized   void removeShow(int postion) {
        int index = postion - 1;
        if (isShow(0)){
            if (dowSize() > index && index >= 0) {
                dow.remove(index);
                return;
            }
            index=index-dowSize();
        }

        index--;
        if (isShow(1)){
            if (dowOverSize() > index && index >= 0) {
                dowOver.remove(index);
                return;
            }
            index=index-dowOverSize();
        }

        index--;
        if (isShow(2)){
            if (canDowSize() > index && index >= 0) {
                canDow.remove(index);
                return;
            }
            index=index-canDowSize();
        }

        index--;
        if (isShow(3)){
            if (recomSize() > index && index >= 0) {
                recom.remove(index);
            }
        }

    }
    /**
     * Same walk as removeShow but over plain positions, where every section's size is subtracted
     * whether visible or not.
     */
    public synchronized   void remove(int postion) {
        int index = postion - 1;
        if (dowSize() > index && index >= 0) {
            dow.remove(index);
            return;
        }

        index = index - dowSize();
        index = index - 1;


        if (dowOverSize() > index && index >= 0) {
            dowOver.remove(index);
            return;
        }
        index = index - dowOverSize();

        index = index - 1;
        if (canDowSize() > index && index >= 0) {
            canDow.remove(index);
            return;
        }
        index = index - canDowSize();

        index = index - 1;
        if (recomSize() > index && index >= 0) {
            recom.remove(index);
        }

    }


    /**
     * Stores or updates an entry as add does and returns its Show position: four title rows before
     * recommendations, three before updatable and two before downloaded, plus the sizes of visible
     * earlier sections. The entry is stored even when its section is hidden, but then -1 comes
     * back; types not listed, such as 9, store nothing and give -1.
     */
    public synchronized   int addShow(DownloadB downloadB){
        int postion=-1;
        if (downloadB.type==DownloadB.TYPE_DOWNLOAD_REC){
            //推荐
            // Updates and new entries both count only visible sections.
            postion=4;
            if (isShow(0)){
                postion+=dowSize();
            }

            if (isShow(1)){
                postion+=dowOverSize();
            }

            if(isShow(2)){
                postion+=canDowSize();
            }
            // contains and indexOf use DownloadB.equals, so a match means same hosts; clone keeps
            // the stored object and its slot.
            if (recom.contains(downloadB)){
                int index=recom.indexOf(downloadB);
                recom.get(index).clone(downloadB);
                postion+=index;
            }else {
                recom.add(downloadB);
                // recomSize() now includes the new entry, so subtracting one gives its index; with
                // only recommendations visible and two already stored, the new third entry lands
                // at 4 + 3 - 1 = 6.
                postion+=recomSize();
                postion-=1;
            }
            if (!isShow(3)){
                postion=-1;
            }

        } else if (downloadB.type==DownloadB.TYPE_DOWNLOAD||downloadB.type==DownloadB.TYPE_DOWNLOAD_WRITE||
                downloadB.type==DownloadB.TYPE_DOWNLOAD_PASE||downloadB.type==DownloadB.TYPE_DOWNLOAD_FILE_COMP){
            //下载中
            if (dow.contains(downloadB)){
                int index=dow.indexOf(downloadB);
                dow.get(index).clone(downloadB);
                // +1 for the title row, as for a new entry.
                postion=index+1;
            }else {
                dow.add(downloadB);
                postion=dowSize()+1;
                postion-=1;
            }
            if (!isShow(0)){
                postion=-1;
            }
        }else if (downloadB.type==DownloadB.TYPE_DOWNLOAD_OVWE||downloadB.type==DownloadB.TYPE_DOWNLOAD_OVWE_INSTALL){
            //已下载
            postion=2;
            if (isShow(0)){
                postion+=dowSize();
            }
            if (dowOver.contains(downloadB)){
                int index=dowOver.indexOf(downloadB);
                dowOver.get(index).clone(downloadB);
                postion+=index;
            }else {
                dowOver.add(downloadB);
                postion+=dowOver.size()-1;
            }

            if (!isShow(1)){
                postion=-1;
            }
        }else if (downloadB.type==DownloadB.TYPE_DOWNLOAD_CAN||downloadB.type==DownloadB.TYPE_DOWNLOAD_CAN_INSTALL){
            //可更新
            postion=3;
            if (isShow(0)){
                postion+=dowSize();
            }
            if (isShow(1)){
                postion+=dowOverSize();
            }
            if (canDow.contains(downloadB)){
                int index=canDow.indexOf(downloadB);
                canDow.get(index).clone(downloadB);
                postion+=index;
            }else {
                canDow.add(downloadB);
                postion+=canDow.size()-1;
            }

            if (!isShow(2)){
                postion=-1;
            }
        }else if (downloadB.type==DownloadB.TYPE_DOWNLOAD_REC){
            //推荐
            postion=4;
            if (isShow(0)){
                postion+=dowSize();
            }
            if (isShow(1)){
                postion+=dowOverSize();
            }
            if (isShow(2)){
                postion+=canDowSize();
            }
            if (recom.contains(downloadB)){
                int index=recom.indexOf(downloadB);
                recom.get(index).clone(downloadB);
                postion+=index;
            }else {
                recom.add(downloadB);
                postion+=recom.size()-1;
            }

            if (!isShow(3)){
                postion=-1;
            }
        }
        return postion;
    }

    /**
     * Stores a new entry at the end of its section, or copies an equal one into the stored object,
     * and returns the plain position of that row. With 2 downloading, 1 downloaded and 0 updatable
     * entries, a new recommendation that becomes recom entry 1 gets 2 + 4 + 1 + 0 + 1 = 8. Types
     * not listed store nothing and return -1.
     */
    public synchronized   int add(DownloadB down) {
        int postion = -1;
        if (down.type == DownloadB.TYPE_DOWNLOAD_REC) {
            //推荐
            if (recom.contains(down)) {
                int index = recom.indexOf(down);
                recom.get(index).clone(down);
                postion = dowSize() + 4 + dowOverSize() + canDowSize();
                postion += index;
            } else {
                recom.add(down);
                postion = dowSize() + 4 + dowOverSize() + canDowSize();
                postion += recomSize() - 1;
            }

        } else if (down.type == DownloadB.TYPE_DOWNLOAD || down.type == DownloadB.TYPE_DOWNLOAD_WRITE ||
                down.type == DownloadB.TYPE_DOWNLOAD_PASE || down.type==DownloadB.TYPE_DOWNLOAD_FILE_COMP) {
            //下载中
            if (dow.contains(down)) {
                int index = dow.indexOf(down);
                dow.get(index).clone(down);
                postion = index + 1;
            } else {
                dow.add(down);
                postion = dowSize() + 1;
                postion -= 1;
            }

        } else if (down.type == DownloadB.TYPE_DOWNLOAD_OVWE || down.type == DownloadB.TYPE_DOWNLOAD_OVWE_INSTALL) {
            //已下载
            postion = 2 + dowSize();
            if (dowOver.contains(down)) {
                int index = dowOver.indexOf(down);
                dowOver.get(index).clone(down);
                postion += index;
            } else {
                dowOver.add(down);
                postion += dowOver.size() - 1;
            }

        } else if (down.type == DownloadB.TYPE_DOWNLOAD_CAN || down.type == DownloadB.TYPE_DOWNLOAD_CAN_INSTALL) {
            //可更新
            postion = 3 + dowSize() + dowOverSize();
            if (canDow.contains(down)) {
                int index = canDow.indexOf(down);
                canDow.get(index).clone(down);
                postion=postion+index;
            } else {
                canDow.add(down);
                postion+=canDow.size() - 1 ;
            }
        } else if (down.type == DownloadB.TYPE_DOWNLOAD_REC) {
            //推荐
            postion = dowSize() + 4 + dowOverSize() + canDowSize();
            if (recom.contains(down)) {
                int index = recom.indexOf(down);
                recom.get(index).clone(down);
                postion += index;
            } else {
                recom.add(down);
                postion += recom.size() - 1;
            }
        }

        return postion;
    }

    /**
     * Returns the title or entry at a Show position, or null past the end. Each title is tested
     * for index 0 whether or not the section before it is visible, because titles always take a
     * row.
     */
    public synchronized   DownloadB getShow(int postion) {
        DownloadB downloadB = null;
        if (postion == 0) {
            downloadB = titleData.get(0);
        } else {
            int index = postion - 1;
            if (isShow(0)){
                if (dowSize() > index && index >= 0) {
                    downloadB = dow.get(index);
                    return downloadB;
                }
                index=index-dowSize();
            }


            if (index==0){
                return titleData.get(1);
            }

            index--;
            if (isShow(1)){
                if (dowOverSize() > index && index >= 0) {
                    downloadB = dowOver.get(index);
                    return downloadB;
                }
                index=index-dowOverSize();
            }


            if (index==0){
                return titleData.get(2);
            }

            index--;
            if (isShow(2)){
                if (canDowSize() > index && index >= 0) {
                    downloadB = canDow.get(index);
                    return downloadB;
                }
                index=index-canDowSize();
            }

            if (index==0){
                return titleData.get(3);
            }

            index--;

            if (isShow(3)&&recomSize() > index && index >= 0) {
                downloadB = recom.get(index);
            }
        }

        return downloadB;
    }

    /**
     * Returns the row at a plain position, or null past the end. With 2, 1, 0 and 1 entries in the
     * four sections, position 7 steps index through 6, 4, 3, 2, 1 and 0 and returns recom entry 0.
     */
    public synchronized   DownloadB get(int postion) {
        DownloadB downloadB = null;
        if (postion == 0) {
            downloadB = titleData.get(0);
        } else {
            int index = postion - 1;
            if (dowSize() > index && index >= 0) {
                downloadB = dow.get(index);
                return downloadB;
            }

            //1
            index = index - dowSize();
            if (index==0){
                return titleData.get(1);
            }
            index = index - 1;
            if (dowOverSize() > index && index >= 0) {
                downloadB = dowOver.get(index);
                return downloadB;
            }

            index = index - dowOverSize();
            //2
            if (index==0){
                return titleData.get(2);
            }
            index = index - 1;
            if (canDowSize() > index && index >= 0) {
                downloadB = canDow.get(index);
                return downloadB;
            }

            //3
            index = index - canDowSize();
            if (index==0){
                return titleData.get(3);
            }
            index = index - 1;
            if (recomSize() > index && index >= 0) {
                downloadB = recom.get(index);
            }
        }


        return downloadB;
    }
    /**
     * Finds a downloading entry by hosts and returns its row, 1 + i, which is the same in both
     * schemes since this section comes first; with show set, a hidden section gives -1.
     */
    public synchronized int getDowHostInd(String host,boolean show) {
        if (show){
            if (!isShow(0)){
                return -1;
            }
        }
        for (int i = 0; i < dowSize(); i++) {
            if (host.equals(dow.get(i).hosts)) {
                return 1 + i;
            }
        }
        return -1;
    }

    /**
     * Row of a downloaded entry found by hosts: 2 plus its index, plus the downloading count only
     * when that section is visible, whatever show is.
     */
    public synchronized int getDowOverHostInd(String host,boolean show) {
        if (show){
            if (!isShow(1)){
                return -1;
            }
        }
        for (int i = 0; i < dowOverSize(); i++) {
            if (host.equals(dowOver.get(i).hosts)) {
                int postion=2;
                if (isShow(0)){
                    postion+=dowSize();
                }
                return postion + i;
            }
        }
        return -1;
    }

    /**
     * Plain position of the first updatable entry with this packName, or -1; getCanDowHostIndex
     * does the same by hosts.
     */
    public synchronized int getCanDowIndex(String packName) {
        for (int i = 0; i < canDow.size(); i++) {
            if (canDow.get(i).packName.equals(packName)) {
                return 3 + dowSize() + dowOverSize() + i;
            }
        }
        return -1;
    }

    public synchronized int getCanDowHostIndex(String host) {
        for (int i = 0; i < canDow.size(); i++) {
            if (canDow.get(i).hosts.equals(host)) {
                return 3 + dowSize() + dowOverSize() + i;
            }
        }
        return -1;
    }


    /**
     * Show position of a title: 0 for type 0, otherwise the type number (one row per earlier
     * title) plus the sizes of visible earlier sections; any type other than 0, 1 or 2 is treated
     * as 3.
     */
    public synchronized int getTitleInd(int type) {
        int postion = 0;
        if (type == 0) {
            return postion;
        }
        if (type == 1) {
            postion=1;
            if (isShow(0)){
                postion+=dowSize();
            }
        } else if (type == 2) {
            postion=2;

            if (isShow(0)){
                postion+=dowSize();
            }
            if (isShow(1)){
                postion+=dowOverSize();
            }
        } else {
            postion=3;
            if (isShow(0)){
                postion+=dowSize();
            }
            if (isShow(1)){
                postion+=dowOverSize();
            }
            if (isShow(2)){
                postion+=canDowSize();
            }
        }


        return postion;
    }

    /**
     * Maps a plain position to a section number by subtracting each section's size plus one. Each
     * title row after the first counts with the section before it: with 2, 1, 0 and 1 entries,
     * rows 0 to 3 give 0, rows 4 and 5 give 1, row 6 gives 2, rows 7 and 8 give 3, and row 9
     * onward falls back to 0.
     */
    public synchronized int indexType(int postion) {

        int index = 0;
        //1
        if (postion > dowSize() + 1) {
            index = postion - (dowSize() + 1);
            if (index <= dowOverSize() + 1) {
                return 1;
            } else {
                //2
                index = index - (dowOverSize() + 1);
                if (index <= canDowSize() + 1) {
                    return 2;
                } else {
                    //3
                    index = index - (canDowSize() + 1);
                    if (index <= recomSize() + 1) {
                        return 3;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Tells whether the row at a plain position appears in the Show scheme: titles always do,
     * entries follow their section's title, and positions past the end give false.
     */
    public synchronized   boolean show(int postion) {
        if (postion==0){
            return true;
        }
        int index = postion - 1;
        if (dowSize() > index && index >= 0) {
            return isShow(0);
        }

        index = index - dowSize();

        if (index==0){
            return true;
        }

        index--;
        if (dowOverSize() > index && index >= 0) {
            return isShow(1);
        }

        index=index-dowOverSize();

        if (index==0){
            return true;
        }
        index--;
        if (canDowSize() > index && index >= 0) {
            return isShow(2);
        }

        index=index-canDowSize();
        if (index==0){
            return true;
        }
        index--;
        if (recomSize() > index && index >= 0) {
            return isShow(3);
        }
        return false;
    }

    /**
     * Converts a Show position to the plain one: index tracks the plain row of the current title,
     * while postion_1 is reduced only by visible sections. With 2, 1, 0 and 1 entries and only
     * recommendations visible, Show position 4 gives 7. Positions past the end give -1.
     */
    public synchronized   int index(int postion) {
        if (postion==0){
            return 0;
        }
        int index = 0;
        index=index+1;
        int postion_1=postion-1;

        if (isShow(0)){
            //1
            if (dowSize() > postion_1 && postion_1 >= 0) {
                return index+postion_1;
            }else {
                postion_1=postion_1-dowSize();
            }
        }
        index=dowSize()+1;

        if (postion_1==0){
            return index;
        }

        index=index+1;
        postion_1--;

        if (isShow(1)){
            if (dowOverSize() > postion_1 && postion_1 >= 0) {
                return index+postion_1;
            }else {
                postion_1=postion_1-dowOverSize();
            }
        }
        index+=dowOverSize();

        if (postion_1==0){
            return index;
        }

        index+=1;
        postion_1--;
        if (isShow(2)){
            if (canDowSize() > postion_1 && postion_1 >= 0) {
                return index+postion_1;
            }else {
                postion_1=postion_1-canDowSize();
            }
        }

        index+=canDowSize();

        if (postion_1==0){
            return index;
        }
        index+=1;
        postion_1--;

        if (isShow(3)){
            if (recomSize() > postion_1 && postion_1 >= 0) {
                return index+postion_1;
            }
        }


        return -1;
    }

    /**
     * Converts a plain position to the Show one: postion_1 drops every section's size, while index
     * adds only visible ones. Entries of hidden sections leave postion_1 negative, so they give
     * -1; plain position 7 in the example for index gives 4.
     */
    public synchronized   int indexShow(int postion) {
        if (postion==0){
            return 0;
        }
        int index=0;

        //title
        index=index+1;
        int postion_1=postion-1;

        if (isShow(0)){
            //1
            if (dowSize() > postion_1 && postion_1 >= 0) {
                return index+postion_1;
            }else {
                index=index+dowSize();
            }
        }

        postion_1=postion_1-dowSize();
        //title
        if (postion_1==0){
            return index;
        }
        index+=1;
        postion_1--;

        if (isShow(1)){
            if (dowOverSize() > postion_1 && postion_1 >= 0) {
                return index+postion_1;
            }else {
                index+=dowOverSize();
            }
        }

        postion_1=postion_1-dowOverSize();

        if (postion_1==0){
            return index;
        }

        index+=1;
        postion_1--;

        if (isShow(2)){
            if (canDowSize() > postion_1 && postion_1 >= 0) {
                return index+postion_1;
            }else {
                index+=canDowSize();
            }
        }

        postion_1=postion_1-canDowSize();

        if (postion_1==0){
            return index;
        }

        index+=1;
        postion_1--;

        if (isShow(3)){
            if (recomSize() > postion_1 && postion_1 >= 0) {
                return index+postion_1;
            }
        }

        return -1;
    }

    public synchronized   int dowSize() {
        return dow.size();
    }

    public synchronized   int recomSize() {
        return recom.size();
    }

    public synchronized   int dowOverSize() {
        return dowOver.size();
    }

    public synchronized   int canDowSize() {
        return canDow.size();
    }

    /**
     * Row count in the Show scheme: all four titles plus the entries of visible sections, whereas
     * size() counts every entry.
     */
    public synchronized   int sizeShow(){
        int size=0;
        size=size+titleData.size();
        if (isShow(0)){
            size=size+dowSize();
        }

        if (isShow(1)){
            size=size+dowOverSize();
        }

        if (isShow(2)){
            size=size+canDowSize();
        }

        if (isShow(3)){
            size=size+recomSize();
        }
        return size;
    }

    public synchronized   int size() {
        return titleData.size() + dowSize() + recomSize() + canDowSize() + dowOverSize();
    }

    /**
     * ArrayList.clone is shallow, so the caller gets its own list but the same DownloadB objects.
     */
    public ArrayList<DownloadB> getCanDow() {
        return (ArrayList<DownloadB>) canDow.clone();
    }
}
