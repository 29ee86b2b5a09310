package ebz.lsds.qamj.os.df;

public class ErrorCodeException extends Exception {

    public int errCode;

    public ErrorCodeException(int aErrCode, String fmt, Object... args) {
        // The message is built with String.format: fmt "code %d" with argument 5 gives "code 5".
        super(String.format(fmt, args));

        errCode = aErrCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
