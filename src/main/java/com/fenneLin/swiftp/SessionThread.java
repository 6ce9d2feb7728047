package com.fenneLin.swiftp;

import com.fenneLin.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * One FTP client connection: reads command lines and hands each to FtpCmd.dispatchCommand.
 * Keeps the session state the commands share: the root and working folders, the data
 * connection (passive or active), the transfer type and a pending rename.
 */
public class SessionThread extends Thread {
	private final Socket cmdSocket;
	final File rootDir;
	File workingDir;
	boolean binaryMode = false;
	File renameFrom;
	private ServerSocket pasvSocket;
	private InetSocketAddress portAddress;

	public SessionThread(Socket socket, File rootDir) {
		this.cmdSocket = socket;
		this.rootDir = rootDir;
		this.workingDir = rootDir;
	}

	@Override
	public void run() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(cmdSocket.getInputStream(), "UTF-8"));
			writeString("220 FTP server ready\r\n");
			String line;
			while ((line = in.readLine()) != null) {
				if (line.length() == 0)
					continue;
				if (!FtpCmd.dispatchCommand(this, line))
					break;
			}
		} catch (IOException e) {
			Logger.logWithCaller("FTP session ended: " + e);
		} finally {
			closeDataSocket();
			closeSocket();
		}
	}

	public void writeString(String str) {
		try {
			OutputStream out = cmdSocket.getOutputStream();
			out.write(str.getBytes("UTF-8"));
			out.flush();
		} catch (IOException e) {
			Logger.logWithCaller("FTP write failed: " + e);
		}
	}

	public void closeSocket() {
		try {
			cmdSocket.close();
		} catch (IOException e) {
		}
	}

	/** Opens a passive listener and returns its port. */
	int startPassive() throws IOException {
		closeDataSocket();
		pasvSocket = new ServerSocket(0, 1, cmdSocket.getLocalAddress());
		return pasvSocket.getLocalPort();
	}

	void setActive(InetSocketAddress address) {
		closeDataSocket();
		portAddress = address;
	}

	InetAddress getLocalAddress() {
		return cmdSocket.getLocalAddress();
	}

	/** The client's address, where a PORT data connection may go. */
	InetAddress getRemoteAddress() {
		return cmdSocket.getInetAddress();
	}

	/** Whether a PASV/EPSV or PORT set up a data connection for the next transfer. */
	boolean dataReady() {
		return pasvSocket != null || portAddress != null;
	}

	/** The data connection set up by the last PASV/EPSV or PORT, or null when there is none. */
	Socket openDataSocket() throws IOException {
		Socket socket = null;
		if (pasvSocket != null) {
			pasvSocket.setSoTimeout(20000);
			socket = pasvSocket.accept();
		} else if (portAddress != null) {
			socket = new Socket();
			socket.connect(portAddress, 20000);
		}
		closeDataSocket();
		return socket;
	}

	void closeDataSocket() {
		if (pasvSocket != null) {
			try {
				pasvSocket.close();
			} catch (IOException e) {
			}
		}
		pasvSocket = null;
		portAddress = null;
	}

	/**
	 * Resolves a client path (absolute from the root, or relative to the working folder) to a
	 * file, or null when it would leave the root.
	 */
	File resolve(String path) {
		File base = path.startsWith("/") ? rootDir : workingDir;
		File file = new File(base, path);
		try {
			String rootPath = rootDir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			if (!filePath.equals(rootPath) && !filePath.startsWith(rootPath + File.separator))
				return null;
			return new File(filePath);
		} catch (IOException e) {
			return null;
		}
	}

	/** The working folder as the client sees it, "/" for the root. */
	String clientPath(File file) {
		try {
			String rootPath = rootDir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String rel = filePath.substring(Math.min(rootPath.length(), filePath.length()));
			return rel.length() == 0 ? "/" : rel.replace(File.separatorChar, '/');
		} catch (IOException e) {
			return "/";
		}
	}
}
