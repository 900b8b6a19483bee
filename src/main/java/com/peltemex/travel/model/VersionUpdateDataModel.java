/*
 * Combines the parsed update offer (latest version, forced flag, text, download url, and the
 * reminder limit and interval) with static accessors for how many reminders were shown and when
 * the last one was. Those two values are kept through SPHelper under configTravel. The server
 * fields live on each instance, while the stored count and time are shared by every instance.
 */
package com.peltemex.travel.model;

import com.peltemex.core.utils.SPHelper;
import com.peltemex.travel.constants.Constants;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class VersionUpdateDataModel extends BaseModel
{

    private static final long  serialVersionUID     = -1334934177384175945L;

    private static final String FIELD_CURRENT_REMIND_COUNT = "FIELD_CURRENT_REMIND_COUNT";

    private static final String FIELD_CURRENT_REMIND_TIME = "FIELD_CURRENT_REMIND_TIME";

    @XStreamAlias("clientversion")
    public String              latestVersion;

    @XStreamAlias("forceupdate")
    // 强制更新
    public boolean             needForceUpdate;

    @XStreamAlias("updateinfo")
    // 更新描述
    public String              updateDescription;

    @XStreamAlias("maxshowcount")
    // 更新提醒的次数
    public int                      updateRemindCount;

    @XStreamAlias("minshowtime")
    // 更新提醒的间隔时间
    public int                      updateRemindPeriod;

    @XStreamAlias("downloadurl")
    // 更新下载的url
    public String              updateUrl;

    // 已弹的更新对话框弹的次数
    public synchronized static long getStoredRemindCount()
    {
        // Static synchronized, so the four accessors lock on the class object and one thread's
        // read cannot interleave with another's write through them; 0L is passed as the default
        // for a key with nothing stored.
        long time = SPHelper.getLong(Constants.ConfigKeys.configTravel, FIELD_CURRENT_REMIND_COUNT, 0L);
        return time;
    }

    // 最近一次的提醒时间
    public synchronized static long getStoredRemindTime()
    {
        long time = SPHelper.getLong(Constants.ConfigKeys.configTravel, FIELD_CURRENT_REMIND_TIME, 0L);
        return time;
    }

    public synchronized static void setStoredRemindCount(long count)
    {
        // The stored count is a long while updateRemindCount is an int, so comparing them widens
        // the int.
        SPHelper.setLong(Constants.ConfigKeys.configTravel, FIELD_CURRENT_REMIND_COUNT, count);
    }

    public synchronized static void setStoredRemindTime(long time)
    {
        SPHelper.setLong(Constants.ConfigKeys.configTravel, FIELD_CURRENT_REMIND_TIME, time);
    }
}
