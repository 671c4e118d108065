/*
 * Builds an object of a given bean class from an AccountRecord by reflection. collectFieldBindings
 * pairs each declared field with its public getX and setX methods and its ParamField or
 * ResponseField annotation. convert then either fills one list field with one element per record
 * row through parseList, or sets every field once through fillFields. Every value passed to a
 * setter is a String taken from the record.
 */
package com.android.dazhihui.b.convert.reflect;

import android.support.annotation.NonNull;

import com.android.dazhihui.ui.delegate.model.AccountRecord;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReflectConverter<R extends ParsedResult> extends ConverterBase<R> {

    private Class beanClass;

    public ReflectConverter(@NonNull Class beanClass) {
        this.beanClass = beanClass;
    }

    /**
     * Returns null if the bean class declares no fields. The class needs a public no-argument
     * constructor, and a declared field without a public getter or matching setter ends the call
     * with NoSuchMethodException.
     */
    @Override
    public R convert(AccountRecord input) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // 类定义是否启用
        boolean enableClass = readAnnotationFlag(beanClass);
        Map<String, FieldBinding> fieldMap = collectFieldBindings(beanClass);
        if (fieldMap.isEmpty())
            return null;

        R result = (R) beanClass.newInstance();
        FieldBinding field = null;
        // 如果只有1个字段且是集合类型，则属于多记录解析，直接将响应作为作为记录解析
        Iterator<Map.Entry<String, FieldBinding>> iterator = fieldMap.entrySet().iterator();
        // List mode needs exactly one declared field whose type is exactly List or ArrayList. For
        // example, a lone List<Item> field and a record of 3 rows give 3 filled Items.
        if (fieldMap.size() == 1) {
            field = iterator.next().getValue();
            if (field.field.getType() != List.class && field.field.getType() != ArrayList.class)
                field = null;
        }
        // Outside list mode the class flag is passed as isList with row 0, so ParamField values
        // come from row 0 unless ConverterFlag(false) sends them through getResponse.
        if (field != null && field.setter != null) {
            Type type = field.field.getGenericType();
            // A raw List gives no element class, so the fresh bean is returned unfilled.
            if (type instanceof ParameterizedType) {
                Class items = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
                Map<String, FieldBinding> itemFields = collectFieldBindings(items);
                result = parseList(result, items, itemFields, field, input);
            }
        } else {
            // 字段赋值
            result = (R) fillFields(result, enableClass, 0, fieldMap, input);
        }
        return result;
    }

    /**
     * 解析多记录
     */
    private R parseList(R dest, Class items, Map<String, FieldBinding> itemFields, FieldBinding listField, AccountRecord input) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        // 取出当前字段值
        List fieldValue = null;
        // Rows are appended to any list the getter already returns; only a null list is replaced
        // by a new ArrayList.
        if (listField.getter != null) {
            fieldValue = (List) invokeGetter(dest, listField.getter);
        }
        if (fieldValue == null)
            fieldValue = new ArrayList();
        // 记录赋值
        for (int i = 0; i < input.getRowCount(); i++) {
            Object item = fillFields(items.newInstance(), true, i, itemFields, input);
            fieldValue.add(item);
        }
        // 赋值给字段
        invokeSetter(dest, listField.setter, fieldValue);
        return dest;
    }

    /**
     * A ResponseField key always goes through getResponse, and a field with neither annotation
     * gets the empty string. Since a String is passed, Method.invoke throws
     * IllegalArgumentException for a setter whose parameter type cannot hold one. HashMap order,
     * not declaration order, sets the order of the setter calls.
     */
    private Object fillFields(Object dest, boolean isList, int index, Map<String, FieldBinding> fields, AccountRecord input) throws IllegalAccessException, InvocationTargetException {
        for (Map.Entry<String, FieldBinding> entry : fields.entrySet()) {
            FieldBinding field = entry.getValue();
            if (field.setter == null)
                continue;
            String entityValue = "";
            if (field.paramAnnotation != null) {
                entityValue = isList ? input.getString(index, field.paramAnnotation.value()) : input.getResponse(field.paramAnnotation.value());
            } else if (field.responseAnnotation != null) {
                entityValue = input.getResponse(field.responseAnnotation.value());
            }
            // 赋值
            invokeSetter(dest, field.setter, entityValue);
        }
        return dest;
    }

    /**
     * 设置字段值
     */
    private void invokeSetter(Object dest, Method setter, Object value) throws IllegalAccessException, InvocationTargetException {
        setter.invoke(dest, value);
    }

    /**
     * 获取字段值
     */
    private Object invokeGetter(Object dest, Method getter) throws IllegalAccessException, InvocationTargetException {
        return getter.invoke(dest);
    }

    /**
     * 读取注解标识状态
     */
    private boolean readAnnotationFlag(Class clazz) {
        // The first ConverterFlag decides; without one the flag is true.
        Annotation[] annotations = clazz.getAnnotations();
        for (Annotation annotation : annotations) {
            if (annotation instanceof ConverterFlag)
                return ((ConverterFlag) annotation).value();
        }
        return true;
    }

    /**
     * 读取类字段定义 注解，Getter&Setter
     */
    private Map<String, FieldBinding> collectFieldBindings(Class clazz) throws NoSuchMethodException {
        // Only this class's own fields count, not inherited ones, while private and static ones
        // do, so they also need public accessors.
        Field[] all = clazz.getDeclaredFields();
        Map<String, FieldBinding> fieldMap = new HashMap<>();
        FieldBinding fieldBinding;
        for (Field field : all) {
            field.setAccessible(true);
            // 请求字段
            ParamField paramField = field.getAnnotation(ParamField.class);
            if (paramField != null) {
                fieldBinding = new FieldBinding();
                fieldBinding.paramAnnotation = paramField;
                fieldBinding.field = field;
                fieldBinding.setter = setterFor(clazz, field);
                fieldBinding.getter = getterFor(clazz, field);
                fieldMap.put(field.getName(), fieldBinding);
            } else {
                // 响应字段
                ResponseField responseField = field.getAnnotation(ResponseField.class);
                fieldBinding = new FieldBinding();
                fieldBinding.responseAnnotation = responseField;
                fieldBinding.field = field;
                fieldBinding.setter = setterFor(clazz, field);
                fieldBinding.getter = getterFor(clazz, field);
                fieldMap.put(field.getName(), fieldBinding);
            }
        }
        return fieldMap;
    }

    /**
     * For example, field count of type String needs public setCount(String); the parameter type
     * must match exactly.
     */
    private Method setterFor(Class dest, Field field) throws NoSuchMethodException {
        Class[] types = new Class[1];
        types[0] = field.getType();
        return dest.getMethod(new StringBuffer("set").append(field.getName().substring(0, 1).toUpperCase()).append(field.getName().substring(1)).toString(),
                types);
    }

    /**
     * Needs a public no-argument getX, even for boolean fields.
     */
    private Method getterFor(Class dest, Field field) throws NoSuchMethodException {
        return dest.getMethod(new StringBuffer("get").append(field.getName().substring(0, 1).toUpperCase()).append(field.getName().substring(1)).toString());
    }

    private static class FieldBinding {
        Field field;
        ParamField paramAnnotation;
        ResponseField responseAnnotation;
        Method setter;
        Method getter;
    }
}
