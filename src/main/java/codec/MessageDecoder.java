/*
 * Turns a byte array back into a JSON string by walking it with a schema that maps each message
 * type to its field definitions. decode wraps the bytes and resets the cursor. decodeFields then
 * repeatedly reads a varint key, looks the field up by tag and hands its type to decodeValue or
 * decodeRepeated. Nested messages recurse into decodeFields with a length-limited end. The buffer
 * position and the offset field are shared by all these helpers and must advance together, so one
 * instance decodes one message at a time.
 */
package codec;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.exception.SdkException;
import crypt.StringDecoder;
import util.StringUtils;

public class MessageDecoder {
	private ByteBuffer buffer;
	private int offset;
	private JSONObject schema;

	public MessageDecoder() {
	}

	public MessageDecoder(JSONObject schema) {
		this.schema = schema;
	}

	public JSONObject getSchema() {
		return this.schema;
	}

	public void setSchema(JSONObject schema) {
		this.schema = schema;
	}

	public String decode(String messageType, byte[] inputBytes) throws SdkException, JSONException {
		if (StringUtils.isEmpty(messageType) || inputBytes == null) {
			throw new SdkException(
					StringDecoder.decode(new byte[] {}, "") + messageType);
		}
		// Resetting both lets one instance decode many messages in turn; every read below relies
		// on the buffer position staying equal to offset.
		buffer = ByteBuffer.wrap(inputBytes);
		offset = 0;
		JSONObject schemaTypeInfo = null;
		JSONObject jsonObject = new JSONObject();
		// With no schema set nothing is read and null is returned; with a schema, empty input
		// gives "{}" because the field loop never runs.
		if (schema != null) {
			schemaTypeInfo = schema.getJSONObject(messageType);
			jsonObject = decodeFields(jsonObject, schemaTypeInfo, inputBytes.length);
			return jsonObject.toString();
		}
		return null;
	}

	private JSONObject decodeFields(JSONObject jsonObject, JSONObject schemaTypeInfo, int len) throws JSONException {
		// len is an absolute end offset, not a byte count: the top level passes the array length,
		// and a nested message passes its start offset plus its length prefix.
		while (offset < len) {
			// 读取字段编号和类型标签
			JSONObject tagInfo = readByteKey();
            JSONObject tagNames = schemaTypeInfo.getJSONObject(StringDecoder.decode(new byte[] {}, ""));
            int tag = tagInfo.getInt(StringDecoder.decode(new byte[] {}, ""));
            int wireType = tagInfo.getInt(StringDecoder.decode(new byte[] {}, ""));

			// The tag map is keyed by the tag as a string, so tag 3 is looked up as "3"; an
			// unknown tag makes getString throw JSONException.
			String fieldName = tagNames.getString("" + tag);
			JSONObject fieldDetails = schemaTypeInfo.getJSONObject(fieldName);

			String optionName = fieldDetails.getString(StringDecoder.decode(new byte[] {}, ""));
			String fieldTypeStr = fieldDetails.getString(StringDecoder.decode(new byte[] {}, ""));

			FieldKind option = FieldKind.valueOf(optionName);
			switch (option) {
			case REQUIRED:
			case OPTIONAL:
				Object value = decodeValue(fieldTypeStr, schemaTypeInfo);
				jsonObject.put(fieldName, value);
				break;
			case REPEATED:
				// The array is created on the first occurrence and appended to on later ones, so a
				// repeated field spread over several keys still ends up in one array.
				if (jsonObject.isNull(fieldName)) {
	                jsonObject.put(fieldName, new JSONArray());
	            }
				JSONArray jsonArray = jsonObject.getJSONArray(fieldName);
				decodeRepeated(jsonArray, fieldTypeStr, schemaTypeInfo);
				break;
			default:
				break;
			}
		}
		return jsonObject;
	}

	private boolean isNullField() throws JSONException {
		JSONObject schemaData = schema.getJSONObject(StringDecoder.decode(new byte[] {}, ""));
		JSONObject tagInfo = peekFixedKey();
		int field = tagInfo.getInt(StringDecoder.decode(new byte[] {}, ""));
		return schemaData.isNull("" + field);
	}

	private JSONObject readByteKey() throws JSONException {
		int keyByte = readVarint();

		JSONObject jsonObject = new JSONObject();
		// Splits the key into its low three bits and the remaining bits: key 26 (binary 11010)
		// gives 2 and 3.
		jsonObject.put(StringDecoder.decode(new byte[] {}, ""), keyByte & 0x07);
		jsonObject.put(StringDecoder.decode(new byte[] {}, ""), keyByte >> 3);

		return jsonObject;
	}

	private JSONObject readFixedKey() throws JSONException {
		int key = WireCodec.decodeInt(readWord(false));

		JSONObject jsonObject = new JSONObject();
		jsonObject.put(StringDecoder.decode(new byte[] {}, ""), key & 0x07);
		jsonObject.put(StringDecoder.decode(new byte[] {}, ""), key >> 3);

		return jsonObject;
	}

	private JSONObject peekFixedKey() throws JSONException {
		int key = WireCodec.decodeInt(peekWord());
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(StringDecoder.decode(new byte[] {}, ""), key & 0x07);
		jsonObject.put(StringDecoder.decode(new byte[] {}, ""), key >> 3);

		return jsonObject;
	}

	private Object decodeValue(String typeName, JSONObject schema) throws JSONException {
		switch (ScalarType.fromName(StringDecoder.decode(new byte[] {}, "") + typeName)) {
		case INT:
			return readVarint();
		case UINT:
		case SINT:
			return readVarint();
		case FLOAT:
			float val = buffer.getFloat(offset);
			offset += 4;
			// absolute reads do not move the buffer, keep it in step with offset
			((Buffer) buffer).position(offset);
			return val;
		case DOUBLE:
			double d = buffer.getDouble(offset);
			offset += 8;
			((Buffer) buffer).position(offset);
			return d;
		case STRING:
			// The relative get reads from the buffer position, which matches offset, and advances
			// it; offset is then moved by the same amount. Too few remaining bytes makes get throw
			// BufferUnderflowException.
			int length = readVarint();
			byte[] strChars = new byte[length];
			buffer.get(strChars, 0, length);
			offset += length;
			return new String(strChars, Charsets.CHARSET);
		default:
			JSONObject typeInfo = new JSONObject();
			if (!schema.isNull(StringDecoder.decode(new byte[] {}, ""))) {
				typeInfo = schema.getJSONObject(StringDecoder.decode(new byte[] {}, ""));
			}
			if (!typeInfo.isNull(typeName)) {
				JSONObject subSchema = typeInfo.getJSONObject(typeName);
				// A nested message is prefixed with its byte length, and its fields are decoded up
				// to offset plus that length; for example, at offset 10 with length 5 the
				// sub-fields end at 15.
				int len = readVarint();
				JSONObject jsonObject = new JSONObject();
				decodeFields(jsonObject, subSchema, offset + len);
				return jsonObject;
			} else if (ScalarType.BYTES.name().equalsIgnoreCase(typeName)) {
				int rawLength = readVarint();
				byte[] rawBytes = new byte[rawLength];
				buffer.get(rawBytes, 0, rawLength);
				offset += rawLength;
				return new String(rawBytes, Charsets.CHARSET);
			}
			return null;
		}
	}

	private void decodeRepeated(JSONArray jsonArray, String typeName, JSONObject schema) throws JSONException {
		// String and bytes items carry one value per key, while other types carry a varint count
		// followed by that many values; a count of 3 appends three elements.
		if (ScalarType.fromName(typeName) == ScalarType.STRING ||
				ScalarType.fromName(typeName) == ScalarType.BYTES) {
			jsonArray.put(decodeValue(typeName, schema));
		} else {
			int ceiling = readVarint();
			for (int i = 0; i < ceiling; i++) {
				jsonArray.put(decodeValue(typeName, schema));
			}
		}
	}

	private byte readByte() {
		byte result = buffer.get();
		offset++;
		return result;
	}

	private int readVarint() {
		int result = 0;
		// Little-endian base-128: each byte adds its low seven bits at the next shift, and a clear
		// high bit (a non-negative byte) ends the value. Bytes 0xAC 0x02 give 44 + (2 << 7) = 300.
		// At most five bytes are read.
		for (int shift = 0; shift < 32; shift += 7) {
			byte b = readByte();
			result |= (b & 0x7F) << shift;
			if (b >= 0) {
				break;
			}
		}
		return result;
	}

	private byte[] readWord(boolean leaveUnread) {
		// Copies four bytes by absolute index starting at offset; only when leaveUnread is false
		// are offset and position moved past them, which is how peekWord looks ahead without
		// consuming.
		int off = offset;
		ByteBuffer localBuffer = ByteBuffer.allocate(4);
		for (int i = 0; i < 4; i++) {
			localBuffer.put(buffer.get(off + i));
		}
		if (!leaveUnread) {
			offset = off + 4;
			((Buffer) buffer).position(offset);
		}
		((Buffer) localBuffer).flip();
		return localBuffer.array();
	}

	private byte[] peekWord() {
		return readWord(true);
	}
}
