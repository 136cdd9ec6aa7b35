// Stand-in for the app's backend server (not available): an error reply, sent as the envelope
// {"RESPONSE_STATUS":status,"RESPONSE_INFO":{},"Tips":tips}.
package stubserver;

public class Fail extends RuntimeException {
    public final int status;
    public final String tips;

    public Fail(int status, String tips) {
        super(status + " " + tips);
        this.status = status;
        this.tips = tips;
    }
}
