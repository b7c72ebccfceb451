import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches one HTTP answer on a thread of its own, so that the caller waits at most the time
 * given to the constructor. errorCode tells why a fetch failed.
 */
public final class HttpFetcher implements Runnable {

	public static final int NO_ERROR = 0;
	public static final int NO_CONNECTION = 1;
	public static final int BAD_STATUS = 2;
	/** 3 is set by the caller when it cannot parse the answer. */
	public static final int TIMED_OUT = 4;

	public int errorCode = NO_ERROR;

	private long timeout;
	private int bufferSize;

	private String url;
	private HttpConnection connection;
	private InputStream input;
	private byte[] answer;
	private int readPos;
	private boolean done;

	public HttpFetcher(long timeout, int bufferSize) {
		this.timeout = timeout;
		this.bufferSize = bufferSize;
	}

	/**
	 * Returns true when an answer arrived within the time.
	 */
	public synchronized boolean fetch(String url) {
		this.url = url;
		answer = null;
		readPos = 0;
		done = false;
		errorCode = NO_ERROR;
		new Thread(this).start();
		long end = System.currentTimeMillis() + timeout;
		try {
			while (!done && System.currentTimeMillis() < end) {
				wait(end - System.currentTimeMillis());
			}
		} catch (InterruptedException e) {
		}
		if (!done) {
			errorCode = TIMED_OUT;
			done = true;
		}
		return answer != null;
	}

	public void run() {
		byte[] data = null;
		int error = NO_ERROR;
		try {
			HttpConnection c = (HttpConnection) Connector.open(url);
			synchronized (this) {
				connection = c;
			}
			if (c.getResponseCode() != HttpConnection.HTTP_OK) {
				error = BAD_STATUS;
			} else {
				InputStream in = c.openInputStream();
				synchronized (this) {
					input = in;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[bufferSize];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				data = out.toByteArray();
			}
		} catch (Exception e) {
			error = NO_CONNECTION;
		}
		synchronized (this) {
			// An answer that comes after the time-out or a close is dropped.
			if (!done) {
				answer = data;
				errorCode = error;
				done = true;
				notifyAll();
			}
		}
	}

	/**
	 * The answer's next byte, or -1 at its end.
	 */
	public int read() {
		if (answer == null || readPos >= answer.length) {
			return -1;
		}
		return answer[readPos++] & 0xff;
	}

	/**
	 * Ends the transfer: a fetch still waiting gives up at once.
	 */
	public void close() {
		InputStream in;
		HttpConnection c;
		synchronized (this) {
			in = input;
			c = connection;
			input = null;
			connection = null;
			done = true;
			notifyAll();
		}
		try {
			if (in != null) {
				in.close();
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
		}
	}
}
