/*
 * Asks the server whether a newer build of this app exists, sending the installed version name and
 * package name through the shared Netty client and logging any offer that comes back.
 */
package com.normevik.client.netty.update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.VersionupgradeDto;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.VersionupgradeCommMsg;
import com.normevik.client.framework.sdi.intellect.api.jackson.JacksonTrans;
import com.normevik.client.netty.netty.NettyClientManger;
import com.normevik.client.util.Log;

public class NettyUpdateUtil {

    public static boolean checkUpdate(Activity activity)
    {
        VersionupgradeCommMsg versionupgrade = new VersionupgradeCommMsg();
        versionupgrade.setAppid(1);
        versionupgrade.setApptype(2);
        versionupgrade.setVersioncode(packageCode(activity));
        versionupgrade.setApkpack(activity.getPackageName());
        Log.e("TAG", "run: packageName=:" + activity.getPackageName());
        VersionupgradeDto versionupgradeDto;
        // Blocks the calling thread with no timeout until the server replies; null comes back if
        // the link is down or the send throws.
        Object resultMsgVal = NettyClientManger.send(versionupgrade);
        // A Boolean false reply is logged as a failed request; every path through this method
        // returns false.
        if (resultMsgVal instanceof Boolean) {
            if (!(Boolean) resultMsgVal) {
                Log.e("TAG", "网络请求失败！");
                return false;
            }
        }
        versionupgradeDto = (VersionupgradeDto) resultMsgVal;
        // A null reply, including the null that NettyClientManger.send gives when there is no
        // link, is logged as already up to date.
        if (versionupgradeDto == null) {

            Log.e("TAG", "===已经是最新版本====");
        } else {
            Log.e("TAG", "run: versionMsg=:" + JacksonTrans.oToJ(versionupgradeDto.genJsonObj()));
            String uploadUrl = versionupgradeDto.getFileupurl();
            String filename = versionupgradeDto.getFilename();
            int versiontype = versionupgradeDto.getVersiontype().intValue();
            String upgradetitle = versionupgradeDto.getUpgradetitle();
            String upgradepoint = versionupgradeDto.getUpgradepoint();
            Log.e("TAG", "====" + upgradetitle);
        }
        return  false;
    }


    /**
     * 获得清单文件的版本号
     */
    public static String packageCode(Context context) {
        PackageManager manager = context.getPackageManager();
        String code = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // versionName is what is returned, and checkUpdate puts it in the request's
            // versioncode field.
            code = info.versionName;
            Log.e("TAG", "packageCode: code=:" + code);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stays an empty string when the package cannot be found.
        return code;
    }
}
