/*
 * Holds protocol result codes as public static int constants and turns a code into user-facing
 * text. switchResult walks every declared field of this class by reflection, finds a field whose
 * value equals the code, drops the first ten characters of its name and reads the R.string field
 * named by the rest. That resource's text is returned, or RESULT_UNKNOWN's text when no constant
 * matches or no resource of that name exists. A new code therefore needs a constant here with the
 * same ten-character "WPROTOCOL_" prefix plus a string resource named after the remainder.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

import java.lang.reflect.Field;

/**
 * <p> 协议错误码 </p>
 */
public class ProtocolError {

    // 未知错误
    public static final int WPROTOCOL_RESULT_UNKNOWN = 0x1001;

    // 抛出异常
    public static final int WPROTOCOL_RESULT_EXCEPTION = 0x1002;

    // 服务器错误
    public static final int WPROTOCOL_RESULT_SERVERERROR = 0x1003;

    // 无效会话
    public static final int WPROTOCOL_RESULT_INVALIDSESSION = 0x1004;

    // 用户未找到
    public static final int WPROTOCOL_RESULT_USERNOTFOUND = 0x1005;

    // 校验失败(用户名、密码错误)
    public static final int WPROTOCOL_RESULT_VERIFYFAILED = 0x1006;

    // 请求拒绝
    public static final int WPROTOCOL_RESULT_ACCESSDENIED = 0x1007;

    // 无效参数
    public static final int WPROTOCOL_RESULT_INVALIDARG = 0x1008;

    // 网校维护中 房间服务邀请无权限
    public static final int WPROTOCOL_RESULT_NOWMAINTENANCE = 0x1009;

    /**
     * Its text is looked up as the R.string entry RESULT_TOOACCESS, the same way as every other
     * code here.
     */
    public static final int WPROTOCOL_RESULT_TOOACCESS = 0x100a;

    // 资源:文件未找到
    public static final int WPROTOCOL_RESULT_FILENOTFOUND = 0x2001;

    // 资源:个人列表未找到
    public static final int WPROTOCOL_RESULT_LISTNOTFOUND = 0x2002;

    // 资源:个人列表已存在
    public static final int WPROTOCOL_RESULT_LISTEXISTED = 0x2003;

    // 资源:频道列表未找到
    public static final int WPROTOCOL_RESULT_CHANNELNOTFOUND = 0x2004;

    // 资源:文件正在上传
    public static final int WPROTOCOL_RESULT_FILEUPLOADING = 0x2005;

    // 资源:文件尺寸过大
    public static final int WPROTOCOL_RESULT_FILEOVERSIZE = 0x2006;

    // 资源:文件不在上传列表中
    public static final int WPROTOCOL_RESULT_FILENOTUPLOADED = 0x2007;

    // 资源:文件已存在
    public static final int WPROTOCOL_RESULT_FILEEXISTED = 0x2008;

    // 会议:非法的房间号或密码
    public static final int WPROTOCOL_RESULT_PASSWORDERROR = 0x2101;

    // 会议:房间不存在
    public static final int WPROTOCOL_RESULT_ROOMNOTFOUND = 0x2102;

    // 会议:媒体服务器不可用
    public static final int WPROTOCOL_RESULT_ROOMOVERFLOW = 0x2103;

    // 会议:App不匹配或不存在
    public static final int WPROTOCOL_RESULT_APPMISMATCH = 0x2104;

    // 会议:媒体连接失败或不可用
    public static final int WPROTOCOL_RESULT_SRVMISMATCH = 0x2105;

    // 会议:协议服务是关闭状态
    public static final int WPROTOCOL_RESULT_SRVNOTFOUND = 0x2106;

    // 会议:协议服务器不可用
    public static final int WPROTOCOL_RESULT_SRVOVERFLOW = 0x2107;

    // 会议:用户已存在
    public static final int WPROTOCOL_RESULT_USEREXISTED = 0x2108;

    // 会议:需要房间密码
    public static final int WPROTOCOL_RESULT_NEEDROOMPASSWORD = 0x2109;

    // 会议:房间已锁定
    public static final int WPROTOCOL_RESULT_ROOMLOCKED = 0x210A;

    // 会议:房间没有权限的
    public static final int WPROTOCOL_RESULT_ROOMOVERTIME = 0x210B;

    // 会议:房间没有开启
    public static final int WPROTOCOL_RESULT_ROOMOFF = 0x210C;

    // 会议:拒绝敲门(进入房间)
    public static final int WPROTOCOL_RESULT_DENYKNOCK = 0x210D;

    // 用户使用多个账号登录，异常处理
    public static final int WPROTOCOL_RESULT_MULTIDENYKNOCK = 0x210E;

    // 会议: servercas is error
    public static final int WPROTOCOL_RESULT_SERVERCASFAILED = 0x210F;

    // 会议: no start, need vip
    public static final int WPROTOCOL_RESULT_SRVNOSTART = 0x2110;

    // 会议: stoped, need vip
    public static final int WPROTOCOL_RESULT_SRVSTOPED = 0x2111;

    // 会议: need payment
    public static final int WPROTOCOL_RESULT_NEEDPAYMENT = 8466;

    // 会议: product srv stoped
    public static final int WPROTOCOL_RESULT_PRODUCTSRVSTOPED = 8467;

    // 主席密码校验失败
    public static final int WPROTOCOL_RESULT_CHAIR_PASSWORD_ERROR = 8468;

    // 房间号不存在
    public static final int WPROTOCOL_RESULT_ROOM_NOT_EXIST = 8469;

    // 用户未找到或密码错误次数超限
    public static final int WPROTOCOL_RESULT_USERPWDLOG = 8470;

    // 房间存在但不允许申请主席
    public static final int WPROTOCOL_RESULT_ROOM_NOT_ALLOW_REQUEST_MAIN = 8471;

    // 会议号不存在
    public static final int WPROTOCOL_RESULT_ROOM_NUM_NOT_EXIST = 8473;

    // 该会议邀请信息已超时
    public static final int WPROTOCOL_RESULT_INVITE_NUM_OVERDUE = 8474;

    // 该会议不支持该类型的终端入会
    public static final int WPROTOCOL_RESULT_NOT_SUPPOTRT_PHONE = 8475;

    // 房间正在召集中
    public static final int WPROTOCOL_RESULT_MEETING_ARRIVE = 8476;

    // 房间已满
    public static final int WPROTOCOL_RESULT_MEETING_FULL = 8477;

    // 获取房间信息失败
    public static final int WPROTOCOL_RESULT_FAIL_GET_ROOM_INFO = 0x4FB1;

    /****************注册服错误码*********************/
    public static final int WPROTOCOL_RESULT_UNAUTHORIZED = 0x1801;  //未授权
    /**
     * The registration codes sit in the 0x18xx range, apart from the 0x10xx general and 0x20xx
     * resource codes.
     */
    public static final int WPROTOCOL_RESULT_UNSUPPORTED = 0x1802;   //不支持

    /****************自定义错误码*********************/
    public static final int WPROTOCOL_RESULT_NET_ERROR = 2001;   //网络异常
    /**
     * NET_ERROR (2001) and CERT_ERROR (2002) are decimal, unlike FILENOTFOUND 0x2001, which is
     * 8193, so the values stay distinct and the reflection lookup cannot confuse them.
     */
    public static final int WPROTOCOL_RESULT_CERT_ERROR = 2002;  //证书错误


    /**
     * 通过反射按错误码的字段名（去掉 "WPROTOCOL_" 前缀）查找对应的字符串资源
     */
    public static String switchResult(Context context , int result){
        String errorMsg = "";
        // Kept when no constant matches the code or its resource cannot be found.
        int id = R.string.RESULT_UNKNOWN;

        Class<ProtocolError> resultClass = ProtocolError.class;
        Field[] fields = resultClass.getDeclaredFields();
        for (Field field : fields) {
            try {
                // Fields are static, so the object passed to getInt is ignored. Example: 0x2102
                // matches WPROTOCOL_RESULT_ROOMNOTFOUND, substring(10) gives "RESULT_ROOMNOTFOUND"
                // and R.string.RESULT_ROOMNOTFOUND is used.
                if (field.getInt(resultClass) == result) {
                    Class<R.string> stringClass = R.string.class;
                    Field field1 = stringClass.getDeclaredField(field.getName().substring(10));
                    id = field1.getInt(stringClass);
                    break;
                }
            } catch (Exception e) {
                // A missing resource field throws here and is only printed; the loop then goes on,
                // and id stays at RESULT_UNKNOWN unless another field matches.
                e.printStackTrace();
            }
        }


        errorMsg = context.getResources().getString(id);

        return errorMsg;
    }
}
