/*
 * Describes one song file and tracks its send progress. Setting the title or singer also derives
 * its pinyin through Utils.getPingYin, and the upper-cased first letter of the title's pinyin
 * becomes sortKey, the only thing compareTo looks at. Setting the file size derives a megabyte
 * label. equals and hashCode both rest on key_id alone, so two objects with the same key_id are
 * equal whatever their other fields. The public packageSize and state fields feed getProgress,
 * which turns them into a percentage.
 */
package com.renvenix.goloz.entity;

import android.text.TextUtils;

import com.renvenix.goloz.socket.SocketLogic;
import com.renvenix.goloz.tools.Utils;

import java.io.Serializable;

public class Music implements Serializable, Comparable<Music> {

    /**
     * -1 is the value until setKey_id is called, so all songs that are still unset are equal to
     * one another.
     */
    private int key_id = -1;
    /**
     * 音乐名
     */
    private String title;
    /**
     * 歌手名
     */
    private String songer;
    /**
     * 文件大小
     */
    private long fileSize;
    /**
     * 所占多少M
     */
    private String howM;
    /**
     * 绝对路径
     */
    private String filePath;
    /**
     * MD5值(文件名)
     */
    private String md5Name;
    /**
     * 歌曲名的全拼
     */
    private String titlePY;


    /**
     * 歌曲名的拼音首字母
     */
    private char sortKey;
    /**
     * 列表中用到的对象
     */
    private boolean isSelected = false;

    private static final long serialVersionUID = -5828605342283529783L;

    public String getTitle() {
        return title;
    }

    /**
     * A null or empty title leaves titlePY and sortKey as they were, which on a new object is null
     * and the zero char.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.titlePY = Utils.getPingYin(title);
            // Requires getPingYin to return at least one character for a non-empty title, since
            // charAt(0) is read directly.
            this.sortKey = titlePY.toUpperCase().charAt(0);
        }
        this.title = title;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
        // Bytes to megabytes with one decimal: 5,300,000 bytes is about 5.054 MB, round(50.54) is
        // 51, and 51 / 10f is 5.1, so howM is "5.1M". A whole value keeps ".0", for example
        // 1,048,576 gives "1.0M".
        float m = fileSize / 1024f / 1024f;
        String tmp = String.valueOf(Math.round(m * 10f) / 10f);
        this.howM = tmp + "M";
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMd5Name() {
        return md5Name;
    }

    public void setMd5Name(String md5Name) {
        this.md5Name = md5Name;
    }

    public String getSonger() {
        return songer;
    }

    public void setSonger(String songer) {
        if (!TextUtils.isEmpty(songer)) {
            // Unlike setTitle this derives no sort key, and a null or empty singer keeps any
            // earlier songPy.
            songPy = Utils.getPingYin(songer);
        }
        this.songer = songer;
    }

    public String getTitlePY() {
        return titlePY;
    }

    public String getSongPy() {
        return songPy;
    }

    private String songPy;

    @Override
    public int compareTo(Music another) {
        if (sortKey > another.sortKey) {
            return 1;
        } else if (sortKey == another.sortKey) {
            return 0;
        } else {
            return -1;
        }
    }

    public int getKey_id() {
        return key_id;
    }

    public void setKey_id(int key_id) {
        this.key_id = key_id;
    }

    public char getSortKey() {
        return sortKey;
    }

    public String getHowM() {
        return howM;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Returns false for null and non-Music arguments; hashCode also uses key_id, so
     * hash-based collections match equal songs.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Music)) {
            return false;
        }
        Music m = (Music) o;
        return m.getKey_id() == this.key_id;
    }

    @Override
    public int hashCode() {
        return key_id;
    }

    /**
     * 已发送的包数
     */
    public int packageSize;
    /**
     * 0就绪，1正在发送，2发送失败，3发送成功
     */
    public int state;

    /**
     * 获取发送进度
     *
     * @return
     */
    public int getProgress() {
        // A state of 3 reports 100 directly; in every other state Utils.getProgress derives the
        // value from fileSize, the packet count in packageSize and SocketLogic.BUFFER_MAX_SIZE.
        return state == 3 ? 100 : Utils.getProgress(fileSize, packageSize, SocketLogic.BUFFER_MAX_SIZE);
    }

    /**
     * 文件后缀
     */
    private String extension;

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
