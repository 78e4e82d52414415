package ko;

import androidx.annotation.Nullable;

import f.Frame;
import transport.Call;
import transport.Response;

/** Socket listener under named methods: open, binary frame, closing, closed and failure. */
public abstract class Callback extends p_2 {
    public void onOpen(Call call, Response response) {
    }

    public void onMessage(Call call, Frame frame) {
    }

    public void onClosing(Call call, int code, String reason) {
    }

    public void onClosed(Call call, int code, String reason) {
    }

    public void onFailure(Call call, Throwable t, @Nullable Response response) {
    }

    @Override
    public void a(z_2 socket, Response response) {
        onOpen((Call) socket, response);
    }

    @Override
    public void a(z_2 socket, Frame frame) {
        onMessage((Call) socket, frame);
    }

    @Override
    public void a(z_2 socket, int code, String reason) {
        onClosing((Call) socket, code, reason);
    }

    @Override
    public void b(z_2 socket, int code, String reason) {
        onClosed((Call) socket, code, reason);
    }

    @Override
    public void a(z_2 socket, Throwable t, @Nullable Response response) {
        onFailure((Call) socket, t, response);
    }
}
