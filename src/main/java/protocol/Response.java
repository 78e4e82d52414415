/*
 * network.Client puts the reply's JSON text, a String, in a ResponseBody as its data.
 */
package protocol;

/** Envelope of a legacy RPC or query reply. */
public class Response {
	public static class ResponseBody {
		private final Object data;

		public ResponseBody(Object data) {
			this.data = data;
		}

		public Object getData() {
			return data;
		}
	}
}
