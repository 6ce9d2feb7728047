/*
 * Holds the framework's shared settings as public, non-final static fields: debug and verify
 * switches, pending-install state, server URLs and API paths, intent actions and categories,
 * package names and an extra key. Any code can reassign them at runtime, and readers such as
 * IapLogger see the change on their next access. checkUrl and authUrl are built once, when the
 * class initializes, from serverBaseUrl and the path fields. Reassigning serverBaseUrl or a path
 * later therefore leaves both URLs unchanged until they are reassigned too.
 */
package valledor.framework.util;

/**
 * Every member is static, so values are read and written through the class itself rather than
 * through an instance.
 */
public final class FrameworkConfig {
    //======调试和验证开关======

    //	调试模式开关（控制日志输出），默认开启
    public static boolean debugEnabled = true;
    //	验证模式开关，默认开启
    public static boolean verifyEnabled = true;

    //======待安装状态信息=======

    public static String pendingMessage = "";

    //	待安装的应用apk文件路径
    public static String apkPath = "";

    //=======Agent Server相关========

    //	AgentServer的服务地址
    public static String serverBaseUrl = "http://203.0.113.10/";
    //	检查服务端升级API路径
    public static String checkPath = "SAFUpgradeServer/check";
    //	鉴权API路径
    public static String authPath = "SAFUpgradeServer/auth";
    //	检查服务端升级接口URL
    public static String checkUrl = serverBaseUrl + checkPath;
    //	鉴权接口URL
    public static String authUrl = serverBaseUrl + authPath;

    //=======Intent Action========

    //  Agent包名
    public static String agentPackage = "saf.cmcc.security.agent";
    //	Purchase服务绑定Action
    public static String purchaseBindAction = "com.aspire.purchaseservice.BIND";

    /**
     * These fully qualified type names are plain strings, so renaming or moving either type does
     * not update them; they must be edited by hand to match.
     */
    public static String frameworkServiceInterface = "valledor.framework.sdk.ISAFFramework";
    public static String frameworkManagerClass = "valledor.framework.SafFrameworkManager";

    /**
     * 同时更新SAFIAP框架apk与联网支付IAPServices的apk。
     */
    public static String updateBothMode = "update_both";

    /**
     * 测试环境标识。
     */
    public static String testEnvironment = "test";

    /**
     * 正式环境标识。
     */
    public static String releaseEnvironment = "release";

    //	联网支付apk文件名
    public static String iapServicesApkName = "IABServices.apk";

    //	联网支付Service名称
    public static String iapServicePackage = "mm.purchasesdk.iapservice";

    //	要求安装SAFIAP框架与联网支付Service的Intent Action
    public static String installAction = "valledor.framework.ACTION_TO_INSTALL";
    //	要求安装联网支付Service的Intent Action
    public static String installIapAction = "valledor.framework.ACTION_TO_INSTALL_IAP";
    //	同时安装SAF框架与联网支付服务apk的mode
    public static String installBothMode = "install_both";
    //	网络错误的Intent Action
    public static String networkErrorAction = "valledor.framework.ACTION_NETWORK_ERROR";

    //========Framework Category========

    //	框架组件的Category
    public static String componentCategory = "android.intent.category.VALLEDOR.COMPONENT";

    //========Purchase Category========

    public static String purchaseServiceBindAction = "com.aspire.purchaseservice.BIND";
    /**
     * Same value as Intent.CATEGORY_DEFAULT in the Android SDK.
     */
    public static String defaultCategory = "android.intent.category.DEFAULT";

    //=======Manager Server相关========

    //	ManagerServer的服务地址
    public static String managerServerUrl = "http://saf.example/SAFManagerServer/";
    //	ManagerServer的服务地址1
    public static String managerServerAltUrl = "http://saf.example/SAFManagerServer/";


    //=======Intent Extra========

    //	存放Caller Package Name的EXTRA键值
    public static String callerPkgExtra = "saf.framework.CALLER_PKG";
}
