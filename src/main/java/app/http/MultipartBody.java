/*
 * Builds an HTTP request body out of ordered parts, each with optional headers and a body, and
 * separates them with a boundary string. MultipartBuilder collects and checks the parts and the
 * media type, then constructs the immutable body. A single routine, writeOrCountBytes, either
 * streams the framing and the part bodies to a sink or does a dry run that measures the total.
 * contentLength caches the measured total so the dry run is not repeated.
 */
package app.http;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;
import okhttp3.internal.Util;
import constraints.NotNullUnknown;
import crypt.StringDecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 多部分请求体：各部分之间以边界分隔，每一部分由可选的头和请求体组成。
 */
public final class MultipartBody extends RequestBody {
	/**
	 * Five media types parsed once from decoded strings when the class loads; the builder uses
	 * MIXED unless type() is called.
	 */
	public static final MediaType MIXED = MediaType.parse(StringDecoder.decode(new byte[] {}, ""));
	public static final MediaType ALTERNATIVE = MediaType.parse(StringDecoder.decode(new byte[] {}, ""));
	public static final MediaType DIGEST = MediaType.parse(StringDecoder.decode(new byte[] {}, ""));
	public static final MediaType PARALLEL = MediaType.parse(StringDecoder.decode(new byte[] {}, ""));
	public static final MediaType FORM = MediaType.parse(StringDecoder.decode(new byte[] {}, ""));

	/**
	 * Raw framing bytes that are written around every boundary and header line.
	 */
	private static final byte[] COLON_SPACE = { ':', ' ' };
	private static final byte[] CRLF = { '\r', '\n' };
	private static final byte[] DASHDASH = { '-', '-' };

	private final ByteString boundaryByteString;
	private final MediaType type;
	private final MediaType contentType;
	private final List<Part> parts;
	/**
	 * A value of -1 means the length has not been measured yet. Measurement also returns -1 when a
	 * part's size is unknown, so in that case it is redone on every call.
	 */
	private long contentLength = -1L;

	MultipartBody(ByteString boundaryByteString, MediaType type, List<Part> parts) {
		this.boundaryByteString = boundaryByteString;
		this.type = type;
		// The advertised content type is the base type, a decoded separator and the boundary text,
		// so a receiver can split the parts.
		this.contentType = MediaType.parse(type
				+ StringDecoder.decode(new byte[] {}, "") + boundaryByteString.utf8());
		this.parts = Util.immutableList(parts);
	}

	public MediaType getType() {
		return type;
	}

	public String boundary() {
		return boundaryByteString.utf8();
	}

	/**
	 * The number of parts in this multipart body.
	 */
	public int size() {
		return parts.size();
	}

	public List<Part> parts() {
		return parts;
	}

	public Part getPart(int index) {
		return parts.get(index);
	}

	@Override
	public MediaType contentType() {
		return contentType;
	}

	@Override
	public long contentLength() throws IOException {
		long result = contentLength;
		// The first call measures and stores the total; for example, 180 is stored and returned by
		// later calls without recounting.
		return result != -1L ? result : (contentLength = writeOrCountBytes(null, true));
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		writeOrCountBytes(sink, false);
	}

	/**
	 * Either writes this request to {@code sink} or measures its content length.
	 */
	private long writeOrCountBytes(@NotNullUnknown BufferedSink sink, boolean countBytes)
			throws IOException {
		long byteCount = 0L;

		Buffer byteCountBuffer = null;
		if (countBytes) {
			// In counting mode the sink becomes a scratch Buffer. It collects only the framing
			// bytes, while the body sizes are added arithmetically, so no body is ever written
			// during a count.
			sink = byteCountBuffer = new Buffer();
		}

		for (int p = 0, partCount = parts.size(); p < partCount; p++) {
			Part part = parts.get(p);
			Headers headers = part.headers;
			RequestBody body = part.body;

			// Each part opens with two dashes, the boundary and CRLF.
			sink.write(DASHDASH);
			sink.write(boundaryByteString);
			sink.write(CRLF);

			// Headers are null for parts made by Part.create(body), so only the derived lines are
			// written for them.
			if (headers != null) {
				for (int h = 0, headerCount = headers.size(); h < headerCount; h++) {
					sink.writeUtf8(headers.name(h))
							.write(COLON_SPACE)
							.writeUtf8(headers.value(h))
							.write(CRLF);
				}
			}

			MediaType contentType = body.contentType();
			if (contentType != null) {
				// A line derived from the body's media type, written only when the body has one.
				sink.writeUtf8(StringDecoder.decode(new byte[] {}, ""))
						.writeUtf8(contentType.toString())
						.write(CRLF);
			}

			long contentLength = body.contentLength();
			// An unknown body length (-1) makes the whole total unknown, so counting clears the
			// buffer and returns -1. When writing, the length line is simply left out and the body
			// is still written.
			if (contentLength != -1) {
				sink.writeUtf8(StringDecoder.decode(new byte[] {}, ""))
						.writeDecimalLong(contentLength)
						.write(CRLF);
			} else if (countBytes) {
				// We can't measure the body's size without the sizes of its components.
				byteCountBuffer.clear();
				return -1L;
			}

			// A blank line ends this part's header block.
			sink.write(CRLF);

			if (countBytes) {
				byteCount += contentLength;
			} else {
				body.writeTo(sink);
			}

			// CRLF after the body, before the next delimiter or the closing one.
			sink.write(CRLF);
		}

		// The closing delimiter adds two trailing dashes after the boundary.
		sink.write(DASHDASH);
		sink.write(boundaryByteString);
		sink.write(DASHDASH);
		sink.write(CRLF);

		if (countBytes) {
			// The total is the framing bytes plus the body lengths; for example, 150 framing bytes
			// with bodies of 10 and 20 bytes gives 180.
			byteCount += byteCountBuffer.size();
			byteCountBuffer.clear();
		}

		return byteCount;
	}

	/**
	 * Wraps key in double quotes. Newline, carriage return and double quote are each replaced by
	 * decoded text, and every other character is copied as is. For example, a"b becomes an opening
	 * quote, a, the quote's replacement, b and a closing quote.
	 */
	static StringBuilder appendQuotedString(StringBuilder target, String key) {
		target.append('"');
		for (int i = 0, len = key.length(); i < len; i++) {
			char ch = key.charAt(i);
			switch (ch) {
				case '\n':
					target.append(StringDecoder.decode(new byte[] {}, ""));
					break;
				case '\r':
					target.append(StringDecoder.decode(new byte[] {}, ""));
					break;
				case '"':
					target.append(StringDecoder.decode(new byte[] {}, ""));
					break;
				default:
					target.append(ch);
					break;
			}
		}
		target.append('"');
		return target;
	}

	/**
	 * A combination of headers and the request body. One part of a multipart request body.
	 */
	public static final class Part {
		public static Part create(RequestBody body) {
			return create(null, body);
		}

		/**
		 * A null body is rejected, and so are headers that already carry either of two decoded
		 * names.
		 */
		public static Part create(@NotNullUnknown Headers headers, RequestBody body) {
			if (body == null) {
				throw new NullPointerException(StringDecoder.decode(new byte[] {}, ""));
			}
			if (headers != null && headers.get(StringDecoder.decode(new byte[] {}, "")) != null) {
				throw new IllegalArgumentException(StringDecoder.decode(new byte[] {}, ""));
			}
			if (headers != null && headers.get(StringDecoder.decode(new byte[] {}, "")) != null) {
				throw new IllegalArgumentException(StringDecoder.decode(new byte[] {}, ""));
			}
			return new Part(headers, body);
		}

		public static Part createFormData(String name, String value) {
			// A plain value becomes a part with no filename and a string body created with a null
			// media type.
			return createFormData(name, null, RequestBody.create(null, value));
		}

		public static Part createFormData(String name, @NotNullUnknown String filename,
				RequestBody body) {
			if (name == null) {
				throw new NullPointerException(StringDecoder.decode(new byte[] {}, ""));
			}

			// The disposition value is a decoded prefix, the quoted name and, only when filename
			// is given, a decoded separator plus the quoted filename.
			StringBuilder disposition = new StringBuilder(StringDecoder.decode(new byte[] {}, ""));
			appendQuotedString(disposition, name);

			if (filename != null) {
				disposition.append(StringDecoder.decode(new byte[] {}, ""));
				appendQuotedString(disposition, filename);
			}

			// The disposition goes in as the only header, so create's reserved-name checks still
			// apply.
			return create(Headers.of(StringDecoder.decode(new byte[] {}, ""), disposition.toString()),
					body);
		}

		@NotNullUnknown
		final Headers headers;
		final RequestBody body;

		private Part(@NotNullUnknown Headers headers, RequestBody body) {
			this.headers = headers;
			this.body = body;
		}

		@NotNullUnknown
		public Headers getHeaders() {
			return headers;
		}

		public RequestBody getBody() {
			return body;
		}
	}

	/**
	 * Builds a {@link MultipartBody}. Add the parts by calling {@link #addPart(RequestBody)} or
	 * {@link #addPart(Headers, RequestBody)} for each part. Finally, build the
	 * multipart body and
	 * obtain the result using {@link #build()}.
	 */
	public static final class MultipartBuilder {
		private final ByteString boundary;
		private MediaType type = MIXED;
		private final List<Part> parts = new ArrayList<>();

		/**
		 * Creates a new multipart builder that uses a random UUID as the boundary.
		 */
		public MultipartBuilder() {
			// A random UUID string gives each builder its own boundary unless one is supplied.
			this(UUID.randomUUID().toString());
		}

		/**
		 * Creates a new multipart builder that uses {@code boundary} to separate parts.
		 */
		public MultipartBuilder(String boundary) {
			this.boundary = ByteString.encodeUtf8(boundary);
		}

		/**
		 * Sets the MIME type of the body; {@link MultipartBody#MIXED} is the default.
		 */
		public MultipartBuilder type(MediaType type) {
			if (type == null) {
				throw new NullPointerException(StringDecoder.decode(new byte[] {}, ""));
			}
			// The top-level type must equal a decoded value; otherwise an IllegalArgumentException
			// is thrown that includes the rejected type.
			if (!type.type().equals(StringDecoder.decode(new byte[] {}, ""))) {
				throw new IllegalArgumentException(StringDecoder.decode(new byte[] {}, "") + type);
			}
			this.type = type;
			return this;
		}

		/**
		 * Adds a part to the body.
		 */
		public MultipartBuilder addPart(RequestBody body) {
			return addPart(Part.create(body));
		}

		/**
		 * Adds a part to the body.
		 */
		public MultipartBuilder addPart(@NotNullUnknown Headers headers, RequestBody body) {
			return addPart(Part.create(headers, body));
		}

		public MultipartBuilder addFormDataPart(String name, String value) {
			return addPart(Part.createFormData(name, value));
		}

		public MultipartBuilder addFormDataPart(
				String name, @NotNullUnknown String filename, RequestBody body) {
			return addPart(Part.createFormData(name, filename, body));
		}

		/**
		 * Adds a part to the body.
		 */
		public MultipartBuilder addPart(Part part) {
			// Null parts are rejected before they are stored. Insertion order is kept, and that is
			// the order in which parts are written.
			if (part == null) {
				throw new NullPointerException(StringDecoder.decode(new byte[] {}, ""));
			}
			parts.add(part);
			return this;
		}

		/**
		 * Assembles the multipart body and returns the combined {@link RequestBody}.
		 */
		public MultipartBody build() {
			if (parts.isEmpty()) {
				// A body needs at least one part, so building with none throws an
				// IllegalStateException.
				throw new IllegalStateException(StringDecoder.decode(new byte[] {}, ""));
			}
			return new MultipartBody(boundary, type, parts);
		}
	}
}
