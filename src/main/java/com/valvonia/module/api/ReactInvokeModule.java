/*
 * Exposes a reflective call bridge to React Native JavaScript. The caller passes a class name, a
 * method name and a JSON string of parameters. invokeUtils parses the JSON into parallel lists of
 * types and values with parseParamValuesAndTypes, then checks the class against ALLOWED_CLASSES.
 * It builds a new instance through a Context constructor, finds the declared method by exact
 * parameter types and invokes it. Every outcome, success or failure, is turned into a JSON
 * envelope by setResult, and the return value is converted to text along the way. convertToHex and
 * decodeFromHex carry byte arrays as hex text in both directions.
 */
package com.valvonia.module.api;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ReactInvokeModule extends ReactContextBaseJavaModule {

    /**
     * retCode values written into each envelope: 0 for success, -1 for any parse, lookup,
     * invocation or empty-result failure.
     */
    private static final int SUCCESS = 0;
    private static final int ERROR = -1;
    // 只允许反射调用的工具类
    private static final List<String> ALLOWED_CLASSES =
            Collections.singletonList("com.bestv.ott.reactproxy.utils.UtilsProxy");

    public ReactInvokeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ReactInvokeModule";
    }

    /**
     * Runs on the JavaScript thread and hands the envelope string straight back as the call's
     * return value, so a slow target method blocks the script until it finishes.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String invokeUtilsSync(String clsz, String methodName, String params) {
        //直接执行
        return invokeUtils(getReactApplicationContext(), clsz, methodName, params);
    }

    /**
     * Asynchronous variant of the same call. Failures inside the call still arrive as a resolved
     * envelope whose retCode is -1, because setResult always returns a string.
     */
    @ReactMethod
    public void invokeUtils(String clsz, String methodName, String params, Promise promise) {
        String result = invokeUtils(getReactApplicationContext(), clsz, methodName, params);
        if (promise != null) {
            if (result != null) {
                promise.resolve(result);
            } else {
                promise.reject(new Exception("invoke error..."));
            }
        }
    }


    /**
     * A null strParams skips parsing entirely, so the target is looked up as a zero-argument
     * method and no return-type hint is read.
     */
    private static String invokeUtils(Context context, String clsz, String methodName, String strParams) {
        System.out.println(clsz + "," + methodName);
        //参数
        System.out.println("params:" + strParams);
        JSONObject objParams = null;
        if (strParams != null) {
            try {
                objParams = new JSONObject(strParams);
            } catch (Exception e) {
                e.printStackTrace();
                return setResult(ERROR, "参数异常:" + e.getMessage());
            }
        }

        List<Object> lstParamValues = new ArrayList<Object>();
        List<Class<?>> lstParamTypes = new ArrayList<Class<?>>();

        String strReturntype = null;
        if (objParams != null) {
            try {
                // Fills lstParamTypes and lstParamValues in matching order. A bad number such as
                // "x$int" throws here and is reported as a parameter error.
                parseParamValuesAndTypes(context, objParams, lstParamTypes, lstParamValues);
            } catch (Exception e) {
                e.printStackTrace();
                return setResult(ERROR, "参数异常:" + e.getMessage());
            }
            // Optional "r" key. Its only use is below: when it equals "void", a null result counts
            // as success.
            strReturntype = objParams.optString("r", null);
        }

        try {
            // The allowlist is checked only after the parameters have parsed, so a malformed
            // parameter string is reported before a disallowed class is.
            if (!ALLOWED_CLASSES.contains(clsz)) {
                return setResult(ERROR, "不允许调用:" + clsz);
            }
            Class<?> targetClass = Class.forName(clsz);
            int paramcount = lstParamTypes.size();
            Class[] pTypes = new Class[paramcount];
            Object[] pValues = new Object[paramcount];
            for (int i = 0; i < paramcount; i++) {
                pTypes[i] = lstParamTypes.get(i);
                pValues[i] = lstParamValues.get(i);
            }

            // The target class must declare a constructor taking a single Context. A fresh
            // instance is created on every call, so no state carries over between invocations.
            Constructor constructor = targetClass.getDeclaredConstructor(Context.class);
            Object obj = constructor.newInstance(context);

            Method m;
            Object result = null;
            if (pTypes.length == 0) {
                m = targetClass.getDeclaredMethod(methodName);
                result = m.invoke(obj);
            } else {
                // getDeclaredMethod needs exact types and only sees methods declared on that class
                // itself, so "5$int" matches foo(int) but not foo(Integer).
                m = targetClass.getDeclaredMethod(methodName, pTypes);
                result = m.invoke(obj, pValues);
            }

            // Both a void method and a method that returned null give null here; the "r":"void"
            // hint is the only way to tell them apart.
            if (result == null) {
                //检测返回值是否是void
                if ("void".equals(strReturntype)) {
                    return setResult(SUCCESS, "成功");
                } else {
                    return setResult(ERROR, "返回值为空");
                }
            }

            String value = null;
            System.out.println("result=" + result);
            Class<?> returnType = m.getReturnType();
            System.out.println("returnType=" + returnType);
            // Method.invoke boxes primitive results, which is why a method declared as int can
            // still be cast to Integer here.
            if (returnType == String.class) {
                value = (String) result;
            } else if (returnType == Integer.class
                    || returnType == int.class) {
                value = ((Integer) result).toString();
            } else if (returnType == Long.class
                    || returnType == long.class) {
                value = ((Long) result).toString();
            } else if (returnType == Float.class
                    || returnType == float.class) {
                value = ((Float) result).toString();
            } else if (returnType == Boolean.class
                    || returnType == boolean.class) {
                value = ((Boolean) result).toString();
            } else if (returnType == String[].class) {
                String[] array = (String[]) result;
                int len = array.length;
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (int j = 0; j < len; j++) {
                    sb.append(array[j]);
                    if (j < len - 1) {
                        sb.append(",");
                    }
                }
                sb.append("]");
                value = sb.toString();
            } else if (returnType == byte[].class) {
                byte[] array = (byte[]) result;
                value = convertToHex(array);
            } else {
                value = result.toString();
            }

            if (value == null) {
                return setResult(ERROR, "没有执行返回值");
            }
            return setResult(SUCCESS, value);

        } catch (Exception e) {
            e.printStackTrace();
            return setResult(ERROR, "调用异常:" + e.getMessage());
        }
    }

    /**
     * Builds {"retCode":num,"data":objVal} and returns its text. If put fails, the partially
     * filled object is still returned.
     */
    private static String setResult(int num, Object objVal) {
        JSONObject info = new JSONObject();
        try {
            info.put("retCode", num);
            info.put("data", objVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(info.toString());
        return info.toString();
    }

    /**
     * Reads keys p1, p2 and so on, each holding "value$type", and appends one type and one value
     * per recognised key into the two caller-owned lists.
     */
    private static void parseParamValuesAndTypes(Context context, JSONObject jsonParams,
                                          List<Class<?>> lstTypes, List<Object> lstValues) {
        // p1 ,p2..
        //p1=value$type
        for (int i = 1; i < 30; i++) {
            String strValue = jsonParams.optString("p" + i, null);
            if (strValue == null) {
                break;
            }

            // Example: "12$int" splits into ["12","int"] and yields int.class with the value 12. A
            // third part, as in "12$int$x", is ignored.
            String[] valueAndType = strValue.split("\\$");
            // With no '$' the whole text is taken as a String value.
            if (valueAndType.length == 1) {//default
                lstTypes.add(String.class);
                lstValues.add(valueAndType[0]);
            } else if (valueAndType.length >= 2) {
                String pType = valueAndType[1];
                if ("string".equals(pType) || "String".equals(pType)) {
                    lstTypes.add(String.class);
                    lstValues.add(valueAndType[0]);
                } else if ("int".equals(pType)) {
                    lstTypes.add(int.class);
                    lstValues.add(Integer.valueOf(valueAndType[0]));
                } else if ("Integer".equals(pType)) {
                    lstTypes.add(Integer.class);
                    lstValues.add(new Integer(valueAndType[0]));
                } else if ("long".equals(pType)) {
                    lstTypes.add(long.class);
                    lstValues.add(Long.valueOf(valueAndType[0]));
                } else if ("Long".equals(pType)) {
                    lstTypes.add(Long.class);
                    lstValues.add(new Long(valueAndType[0]));
                } else if ("float".equals(pType)) {
                    lstTypes.add(float.class);
                    lstValues.add(Float.valueOf(valueAndType[0]));
                } else if ("Float".equals(pType)) {
                    lstTypes.add(Float.class);
                    lstValues.add(new Float(valueAndType[0]));
                } else if ("bool".equals(pType)) {
                    lstTypes.add(boolean.class);
                    lstValues.add(Boolean.valueOf(valueAndType[0]));
                } else if ("Boolean".equals(pType)) {
                    lstTypes.add(Boolean.class);
                    lstValues.add(new Boolean(valueAndType[0]));
                } else if ("hex".equals(pType) || "HEX".equals(pType)) {
                    lstTypes.add(byte[].class);
                    lstValues.add(decodeFromHex(valueAndType[0]));
                } else if ("context".equals(pType) || "Context".equals(pType)) {
                    lstTypes.add(Context.class);
                    lstValues.add(context);
                }
            }
        }
    }

    /**
     * Emits two uppercase hex digits per byte, high nibble first. For example, byte 0x3C gives
     * "3C". A null array gives "".
     */
    public static String convertToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                // The byte is promoted to int with its sign, but masking with 0x0F keeps only the
                // high nibble. For example, byte -1 gives 15, which prints as 'F'.
                int halfbyte = (data[i] >>> 4) & 0x0F;
                int two_halfs = 0;
                do {
                    if (halfbyte >= 0 && halfbyte <= 9) {
                        buf.append((char) ('0' + halfbyte));
                    } else {
                        buf.append((char) ('A' + (halfbyte - 10)));
                    }
                    halfbyte = data[i] & 0x0F;
                } while (two_halfs++ < 1);
            }
        }
        return buf.toString();
    }

    /**
     * Reads two hex characters per byte. For example, "0AFF" gives {10, -1}, because 15*16+15 =
     * 255 wraps to -1 as a byte. An empty string gives null, and an odd trailing character is left
     * unread.
     */
    public static byte[] decodeFromHex(String hexStr) {
        byte[] bs;
        if (hexStr.length() < 1) {
            bs = null;
        } else {
            bs = new byte[hexStr.length() / 2];
            int high;
            int low;
            for (int i = 0; i < hexStr.length() / 2; i++) {
                high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
                low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
                bs[i] = (byte) (high * 16 + low);
            }
        }
        return bs;
    }
}
