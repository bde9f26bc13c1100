package app.sdk.util;

import android.text.TextUtils;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 序列化
 */
public class JsonMapper {

    /**
     * 根据此类的成员域Gson需识别的Annotation @Expose @SerializedName
     * @param jsonString JSON 字符串
     * @param target 需要转化成的类对象
     * @param <T> 返回需要转化成的类对象
     * @return 目标类对象
     */
    public static <T> T fromJson(String jsonString, Class<?> target) {
        // Only fields carrying both @Expose and @SerializedName are read. JSON keys are matched
        // against the serialized name, and other keys are ignored.
        if(TextUtils.isEmpty(jsonString)) {
            return null;
        }
        T object = null;
        try {
            Field[] fields = target.getDeclaredFields();
            HashMap<String, Field> exposedFields = new HashMap<String, Field>();

            for(Field field : fields) {
                if(field.isAnnotationPresent(Expose.class) && field.isAnnotationPresent(SerializedName.class)) {
                    SerializedName name = field.getAnnotation(SerializedName.class);
                    Logger.d("serialized name: " + name.value());
                    exposedFields.put(name.value(), field);
                }
            }

            // Get superclass fields
            collectSuperclassFields(target, exposedFields);


            // Superclass fields were added after the target's own, so where both use one
            // serialized name the superclass field wins. target needs a no-argument constructor
            // reachable from here; otherwise the error is logged and null comes back.
            object = (T) target.newInstance();
            // For example, "{bad" still returns a new instance of target with default field
            // values, since the finally block returns.
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<?> keys = jsonObject.keys();
            JSONArray array = null;
            while (keys.hasNext()) {
                String key = keys.next().toString();
                if(TextUtils.isEmpty(key)) {
                    continue;
                }
                if(exposedFields.containsKey(key)) {
                    Field field = exposedFields.get(key);
                    Class<?> fieldType = field.getType();
                    field.setAccessible(true);
                    // List fields are rebuilt element by element using the declared element type.
                    if (fieldType.isAssignableFrom(ArrayList.class)) {
                        Type genericType = field.getGenericType();
                        if (null == genericType) {
                            continue;
                        }
                        if (genericType instanceof ParameterizedType) {
                            ParameterizedType type = (ParameterizedType) genericType;
                            Class<?> classType = (Class<?>) type.getActualTypeArguments()[0];

                            // An ArrayList serves a field declared as List or Collection too.
                            Method addMethod = ArrayList.class.getDeclaredMethod("add", Object.class);
                            Object listObj = new ArrayList<Object>();
                            array = jsonObject.optJSONArray(key);
                            if (array == null) {
                                // JSON null or a value that is no array leaves the field unset.
                                continue;
                            }

                            for (int i = 0; i < array.length(); i++) {
                                // String elements are added as strings, and empty strings are
                                // dropped.
                                if(classType.isPrimitive() || classType.getName().equals(String.class.getName())) {
                                    String val = array.optString(i);
                                    if(!TextUtils.isEmpty(val)) {
                                        addMethod.invoke(listObj, val);
                                    }
                                } else if (isPlainType(classType)) {
                                    // Boxed numbers and booleans are added in the element type;
                                    // null elements are dropped.
                                    Object val = plainValue(array.opt(i), classType);
                                    if (val != null) {
                                        addMethod.invoke(listObj, val);
                                    }
                                } else {
                                    // Other elements are parsed recursively. Elements that parse
                                    // to null, such as empty text, are left out.
                                    Object obj = fromJson(array.optString(i), classType);
                                    if (null == obj) {
                                        continue;
                                    }
                                    addMethod.invoke(listObj, obj);
                                }
                            }


                            field.set(object, listObj);
                        }

                    } else if (!isPlainType(fieldType)) {
                        try {
                            // Nested objects are parsed from the value's text; a missing value
                            // sets the field to null.
                            Object obj = fromJson(jsonObject.getString(key), fieldType);
                            field.set(object, obj);
                        } catch (JSONException jsonException) {
                            field.set(object, null);
                        }
                    } else {
                        try {
                            // Plain fields receive the JSON value converted to the field's type.
                            // JSON null gives null (a primitive keeps its default), a value of
                            // another kind leaves the field as it is, and later keys are read.
                            field.set(object, plainValue(jsonObject.get(key), fieldType));
                        } catch (JSONException | IllegalArgumentException e) {
                            Logger.error(e);
                        }
                    }
                }
            }
        } catch (InstantiationException e) {
            Logger.error(e);
        } catch (IllegalAccessException e) {
            Logger.error(e);
        } catch (NoSuchMethodException e) {
            Logger.error(e);
        } catch (InvocationTargetException e) {
            Logger.error(e);
        } finally {
            // 任何异常都返回已解析的部分结果（实例未创建时为 null）
            if(object == null) {
                return null;
            }
            return object;
        }
    }

    /**
     * 根据此类的成员域Gson需识别的Annotation @Expose @SerializedName
     * @param object 需要序列化的对象
     * @return Json对象
     * @throws IllegalAccessException
     * @throws JSONException
     */
    public static JSONObject toJsonObject(Object object) throws IllegalAccessException, JSONException {
        JSONObject jsonObject = new JSONObject();
        // Fields are found across the whole hierarchy by getExposedFields, keyed by serialized
        // name.
        HashMap<String, Field> superFields = getExposedFields(object.getClass());

        for(Map.Entry<String, Field> entry:superFields.entrySet()) {
            String key = entry.getKey();
            Field field = entry.getValue();
            field.setAccessible(true);
            if(field.getType().isAssignableFrom(ArrayList.class) && field.get(object) != null) {
                jsonObject.put(key, toJsonArray((ArrayList<?>) field.get(object)));
            } else {
                if(field.get(object) == null) {
                    // Null is written as "" rather than JSON null, so a null String reads back as
                    // "" and a null nested object or list reads back as null.
                    jsonObject.put(key, "");
                } else if(isPlainType(field.get(object).getClass())) {
                    jsonObject.put(key, field.get(object));
                } else {
                    jsonObject.put(key, toJsonObject(field.get(object)));
                }
            }
        }
        return jsonObject;
    }

    /**
     * 基于 Annotation 的形式获取需要序列化的成员
     * @param target 目标类
     * @return HashMap<String, Field> 映射关系
     */
    public static HashMap<String, Field> getExposedFields(Class<?> target) {
        HashMap<String, Field> superFields = new HashMap<String, Field>();
        // Walks from target up to, but not including, Object. Subclass fields go in first, so a
        // superclass field with the same serialized name replaces them.
        Class<?> superClass = target;
        while(superClass != Object.class) {
            Field[] declaredFields = superClass.getDeclaredFields();
            for(Field field : declaredFields) {
                if(field.isAnnotationPresent(Expose.class) && field.isAnnotationPresent(SerializedName.class)) {
                    SerializedName name = field.getAnnotation(SerializedName.class);
                    superFields.put(name.value(), field);
                }
            }
            superClass = superClass.getSuperclass();
        }
        return superFields;
    }

    /**
     * Get superclass fields
     * @param type 起始类
     * @param output 收集结果
     */
    public static void collectSuperclassFields(Class<?> type, HashMap<String, Field> output) {
        // Starts at the superclass, so fields declared on type itself are not collected here;
        // fromJson adds those separately.
        if(type.getSuperclass() != Object.class) {
            final Field[] fields = type.getSuperclass().getDeclaredFields();
            for(Field field : fields) {
                if(field.isAnnotationPresent(Expose.class) && field.isAnnotationPresent(SerializedName.class)) {
                    SerializedName name = field.getAnnotation(SerializedName.class);
                    Logger.d("serialized name: " + name.value());
                    output.put(name.value(), field);
                }
            }
            collectSuperclassFields(type.getSuperclass(), output);
        }
    }

    /**
     * Json String from object
     * @param object 需要序列化的对象
     * @return Json 字符串，失败时为 null
     */
    public static String toJsonString(Object object) {
        if(object == null) {
            return null;
        }
        // Plain values become their text without JSON quoting: 5 gives "5" and "a" gives "a", not
        // "\"a\"".
        if(isPlainType(object.getClass())) {
            return object + "";
        } else if(object.getClass().isAssignableFrom(ArrayList.class)) {
            try {
                return toJsonArray((ArrayList<?>)object).toString();
            } catch (JSONException e) {
                Logger.error(e);
            } catch (IllegalAccessException e) {
                Logger.error(e);
            }
            return null;
        } else {
            try {
                return toJsonObject(object).toString();
            } catch (IllegalAccessException e) {
                Logger.error(e);
            } catch (JSONException e) {
                Logger.error(e);
            }
            return null;
        }
    }

    /**
     * ArrayList<T> to JSONArray
     * @param object 列表
     * @return JSONArray
     * @throws JSONException
     * @throws IllegalAccessException
     */
    public static JSONArray toJsonArray(ArrayList<?> object) throws JSONException, IllegalAccessException {
        JSONArray jsonArray = new JSONArray();
        for(Object obj:object) {
            if(isPlainType(obj.getClass())) {
                jsonArray.put(obj);
            } else if(obj.getClass().isAssignableFrom(ArrayList.class)) {
                jsonArray.put(toJsonArray((ArrayList<?>) obj));
            } else {
                jsonArray.put(toJsonObject(obj));
            }
        }
        return jsonArray;
    }

    /**
     * A plain JSON value in the given field or element type: a number becomes the number type
     * asked for (5 for a long, 2.0 for an int) and any value read into a String its text. JSON
     * null gives null.
     */
    private static Object plainValue(Object value, Class<?> type) {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            } else if (type == long.class || type == Long.class) {
                return number.longValue();
            } else if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
        }
        return value;
    }

    /**
     * 判定是否是基本类型
     * @param source 类型
     * @return 是否是基本JSON类型的
     */
    public static boolean isPlainType(Class<?> source) {
        // The last check also accepts any type that String can be assigned to, such as
        // CharSequence, not only String itself.
        return source.isPrimitive() || source.equals(Boolean.class) || source.equals(Integer.class) ||
                source.equals(Character.class) || source.equals(Byte.class) ||
                source.equals(Short.class) || source.equals(Double.class) ||
                source.equals(Long.class) || source.equals(Float.class) || source.isAssignableFrom(String.class);
    }
}
