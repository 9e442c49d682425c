package net.sourceforge.gallarel;

/**
 * <p>文件名称：本配置文件的作用是用于项目的配置文件信息：</p>
 * <p>1.APP的ID</p>
 *
 */
public class CfgUtil {
    //需要以自己注册的为主
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
