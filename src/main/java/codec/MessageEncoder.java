/*
 * Turns a JSON string into bytes using a schema keyed by message type. encode checks the inputs,
 * confirms the message type exists, parses the JSON and runs matchesSchema over it before anything
 * is written. encodeFields then writes each present field as a tag from buildTag followed by its
 * value via encodeValue or encodeRepeated. Nested message types are written into a separate
 * ByteWriter first so that their length can precede their bytes.
 */
package codec;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.exception.SdkException;
import crypt.StringDecoder;
import util.StringUtils;

/**
 * Encodes JSON payloads into the compact field/tag binary format described by a schema.
 */
public class MessageEncoder {
    private JSONObject schema;

    public MessageEncoder() {
    }

    public MessageEncoder(JSONObject schema) {
        this.schema = schema;
    }

    public JSONObject getSchema() {
        return this.schema;
    }

    public void setSchema(JSONObject schema) {
        this.schema = schema;
    }

    public byte[] encode(String messageType, String jsonObjectStr) throws SdkException, JSONException {
        // An empty or null message type or JSON text, a message type absent from the schema, and
        // JSON that fails matchesSchema each raise SdkException; malformed JSON text raises
        // JSONException from the parser.
        if (StringUtils.isEmpty(messageType) || StringUtils.isEmpty(jsonObjectStr)) {
            throw new SdkException(
                    StringDecoder.decode(new byte[] {}, "") + jsonObjectStr
                            + StringDecoder.decode(new byte[] {}, "") + messageType);
        }
        if (schema.isNull(messageType)) {
            throw new SdkException(
                    StringDecoder.decode(new byte[] {}, "") + jsonObjectStr
                            + StringDecoder.decode(new byte[] {}, "") + messageType);
        }
        JSONObject schemaTypeInfo = schema.getJSONObject(messageType);
        JSONObject jsonObject = new JSONObject(jsonObjectStr);
        if (!matchesSchema(jsonObject, schemaTypeInfo)) {
            throw new SdkException(
                    StringDecoder.decode(new byte[] {}, "") + jsonObjectStr
                            + StringDecoder.decode(new byte[] {}, "") + messageType);
        }
        ByteWriter byteWriter = new ByteWriter();
        if (schemaTypeInfo != null) {
            encodeFields(byteWriter, schemaTypeInfo, jsonObject);
            return byteWriter.toByteArray();
        }
        return null;
    }

    /**
     * Returns false at the first failing field and recurses into nested types. Only definitions
     * that have the entry checked at the top of the loop are examined, and every value in the type
     * schema must itself be a JSONObject, or getJSONObject throws.
     */
    private boolean matchesSchema(JSONObject jsonObject, JSONObject schema) throws SdkException, JSONException {
        if (jsonObject == null || schema == null) {
            throw new SdkException(
                    StringDecoder.decode(new byte[] {}, "") + jsonObject
                            + StringDecoder.decode(new byte[] {}, "") + schema);
        }
        Iterator<String> iterator = schema.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONObject fieldType = schema.getJSONObject(key);
            if (!fieldType.isNull(StringDecoder.decode(new byte[] {}, ""))) {
                String optionName = fieldType.getString(
                        StringDecoder.decode(new byte[] {}, ""));
                String fieldTypeStr = fieldType.getString(
                        StringDecoder.decode(new byte[] {}, ""));
                JSONObject commonTypeInfo = new JSONObject();
                if (!fieldType.isNull(StringDecoder.decode(new byte[] {}, ""))) {
                    commonTypeInfo = fieldType.getJSONObject(
                            StringDecoder.decode(new byte[] {}, ""));
                }
                // looked up but not used; repeated items are checked against commonTypeInfo
                JSONObject arrayTypeInfo = new JSONObject();
                if (!fieldType.isNull(StringDecoder.decode(new byte[] {}, ""))) {
                    arrayTypeInfo = fieldType.getJSONObject(
                            StringDecoder.decode(new byte[] {}, ""));
                }
                FieldKind option = FieldKind.valueOf(optionName);
                switch (option) {
                    case REQUIRED:
                        // isNull is true both for a missing key and for an explicit JSON null, so
                        // either makes a required field fail.
                        if (jsonObject.isNull(key)) {
                            return false;
                        } else if (!jsonObject.isNull(key)) {
                            // Only fields whose type names a nested message are checked further;
                            // scalar values are not type-checked here.
                            if (!commonTypeInfo.isNull(fieldTypeStr)) {
                                if (!matchesSchema(jsonObject.getJSONObject(key),
                                        commonTypeInfo.getJSONObject(fieldTypeStr))) {
                                    return false;
                                }
                            }
                        }
                        break;
                    case OPTIONAL:
                        // An absent optional field passes; a present one must match its nested
                        // type when it has one.
                        if (!jsonObject.isNull(key)) {
                            if (!commonTypeInfo.isNull(fieldTypeStr)) {
                                if (!matchesSchema(jsonObject.getJSONObject(key),
                                        commonTypeInfo.getJSONObject(fieldTypeStr))) {
                                    return false;
                                }
                            }
                        }
                        break;
                    case REPEATED:
                        if (!jsonObject.isNull(key)) {
                            if (!commonTypeInfo.isNull(fieldTypeStr)) {
                                // Each element must be a JSONObject; getJSONObject throws
                                // JSONException for a scalar element instead of returning false.
                                JSONArray jsonArray = jsonObject.getJSONArray(key);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject arrayItemJSONObject = jsonArray.getJSONObject(i);
                                    if (!matchesSchema(arrayItemJSONObject, commonTypeInfo.getJSONObject(fieldTypeStr))) {
                                        return false;
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return true;
    }

    private void encodeFields(ByteWriter bw, JSONObject schema, JSONObject data) throws JSONException {
        // Fields are written in the order the data object yields its keys, not in schema order.
        // Every key in the data must have a definition in the schema, or getJSONObject throws.
        Iterator<String> iterator = data.keys(); // 用来遍历json数据对象的key
        while (iterator.hasNext()) {
            String field = iterator.next();
            Object value = data.get(field);
            JSONObject descriptorData = schema.getJSONObject(field); // 从type schema中获取序列化数据的定义
            String optionName = descriptorData.getString(StringDecoder.decode(new byte[] {}, ""));
            String type = descriptorData.getString(StringDecoder.decode(new byte[] {}, ""));
            int tag = descriptorData.getInt(StringDecoder.decode(new byte[] {}, ""));
            FieldKind option = FieldKind.valueOf(optionName);
            switch (option) {
                case REQUIRED:
                case OPTIONAL:
                    // Keys holding JSON null are skipped, so nothing at all is written for them.
                    if (!data.isNull(field)) {
                        bw.writeInt(buildTag(type, tag));
                        encodeValue(value, type, bw, schema);
                    }
                    break;
                case REPEATED:
                    if (!data.isNull(field)) {
                        JSONArray jsonArray = (JSONArray) value;
                        // An empty array writes no tag, so the decoder never meets the field and
                        // leaves it absent.
                        if (jsonArray.length() > 0) {
                            encodeRepeated(jsonArray, descriptorData, bw, schema);
                        }
                    }
                    break;
            }
        }
    }

    private void encodeRepeated(JSONArray value, JSONObject descriptorData, ByteWriter bw, JSONObject schema)
            throws JSONException {
        String type = descriptorData.getString(StringDecoder.decode(new byte[] {}, ""));
        int tag = descriptorData.getInt(StringDecoder.decode(new byte[] {}, ""));
        // Mirrors decodeRepeated. Strings and bytes repeat the tag before every item, so ["a","b"]
        // becomes tag, length, a, tag, length, b. Other types write one tag, the item count and
        // then the items, so [1,2,3] becomes tag, 3, 1, 2, 3.
        if (ScalarType.fromName(type) == ScalarType.STRING ||
                ScalarType.fromName(type) == ScalarType.BYTES) {
            for (int i = 0; i < value.length(); i++) {
                bw.writeInt(buildTag(type, tag));
                encodeValue(value.get(i), type, bw, schema);
            }
        } else {
            bw.writeInt(buildTag(type, tag));
            bw.writeInt(value.length());
            for (int i = 0; i < value.length(); i++) {
                encodeValue(value.get(i), type, bw, schema);
            }
        }
    }

    private void encodeValue(Object valueObj, String typeName, ByteWriter bw, JSONObject schema) throws JSONException {
        switch (ScalarType.fromName(
                StringDecoder.decode(new byte[] {}, "") + typeName)) {
            case INT:
                // Integer.parseInt on the text form throws NumberFormatException for values such
                // as 1.5 or ones outside the int range.
                bw.writeInt(Integer.parseInt(valueObj.toString()));
                break;
            case UINT:
            case SINT:
                bw.writeVarInt(Integer.parseInt(valueObj.toString()));
                break;
            case FLOAT:
                bw.writeFloat(Float.parseFloat(valueObj.toString()));
                break;
            case DOUBLE:
                bw.writeDouble(Double.parseDouble(valueObj.toString()));
                break;
            case STRING:
                // The string is written as its byte length in Charsets.CHARSET followed by those
                // bytes, not as its character count.
                byte[] bytesVal = valueObj.toString().getBytes(Charsets.CHARSET);
                bw.writeInt(bytesVal.length);
                bw.writeBytes(bytesVal);
                break;
            default:
                JSONObject typeInfo = new JSONObject();
                if (!schema.isNull(StringDecoder.decode(new byte[] {}, ""))) {
                    typeInfo = schema.getJSONObject(StringDecoder.decode(new byte[] {}, ""));
                }
                if (!typeInfo.isNull(typeName)) {
                    JSONObject subSchema = typeInfo.getJSONObject(typeName);
                    JSONObject subData = (JSONObject) valueObj;
                    // Encoding the sub-message into its own writer first gives its total length,
                    // which is written before the bytes so the reader knows where the nested
                    // fields end.
                    ByteWriter bwSub = new ByteWriter();
                    encodeFields(bwSub, subSchema, subData);
                    byte[] bytes = bwSub.toByteArray();
                    bw.writeInt(bytes.length);
                    bw.writeBytes(bytes);
                } else if (ScalarType.BYTES.name().equalsIgnoreCase(typeName)) {
                    byte[] rawBytes = valueObj.toString().getBytes(Charsets.CHARSET);
                    bw.writeInt(rawBytes.length);
                    bw.writeBytes(rawBytes);
                }
        }
    }

    private int buildTag(String type, int tag) {
        // The field tag fills the upper bits and the type's value the low three bits. For example,
        // tag 3 with a type value of 2 gives (3 << 3) | 2 = 26, which MessageDecoder splits back
        // into 2 and 3.
        return (tag << 3) |
                ScalarType.fromName(
                        StringDecoder.decode(new byte[] {}, "") + type).getValue();
    }
}
