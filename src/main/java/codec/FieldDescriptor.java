/*
 * Serializable value object holding one schema field's name, type name and numeric tag, with a
 * toJson method that copies the three values into a new JSONObject under keys produced by
 * StringDecoder.
 */
package codec;

import java.io.Serializable;

import org.json.JSONObject;

import crypt.StringDecoder;

public class FieldDescriptor implements Serializable { // 字段描述信息数据
    private String name; // 字段名称
    private String type; // 字段类型
    private int tag; // 指定字段信息编号(字段标识)

    public FieldDescriptor() {
    }

    public FieldDescriptor(String name, String type, int tag) {
        this.name = name;
        this.type = type;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // Any exception thrown while filling the object is printed and swallowed, so the caller
        // still gets a JSONObject holding whatever entries were put before the failure.
        try {
            jsonObject.put(StringDecoder.decode(new byte[] {}, ""), name);
            jsonObject.put(StringDecoder.decode(new byte[] {}, ""), type);
            jsonObject.put(StringDecoder.decode(new byte[] {}, ""), tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
