package ebz.lsds.qamj.os.df;

/**
 * Thrown when the offer-wall SDK reports a network failure ("net" entry of its answer).
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
