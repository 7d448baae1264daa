/*
 * Version check result: version name, sequence number, notes and a force-update flag.
 */
package com.vellavex.teachmate.bean;

public class CheckVersionData extends BaseJsonBean{
    public String versionNum;//版本号
    public int sequenceNum;//	此版本号对应的序列号
    public String annotation;//此版本的说明
    public boolean forceUpdate;//是否强制更新
}
