package com.fenneLin.swiftp;

import com.fenneLin.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One FTP command of a session. dispatchCommand parses a command line and runs it: FEAT through
 * CmdFEAT, the other commands through Standard below.
 */
public abstract class FtpCmd implements Runnable {
	protected SessionThread sessionThread;
	protected String name;

	public FtpCmd(SessionThread sessionThread, String name) {
		this.sessionThread = sessionThread;
		this.name = name;
	}

	/** Runs one command line; returns false when the session should end (QUIT). */
	public static boolean dispatchCommand(SessionThread session, String inputString) {
		String line = inputString.trim();
		int sp = line.indexOf(' ');
		String verb = (sp == -1 ? line : line.substring(0, sp)).toUpperCase(Locale.US);
		String param = sp == -1 ? "" : line.substring(sp + 1).trim();
		Logger.logWithCaller("FTP command " + verb);
		FtpCmd cmd;
		if (verb.equals("FEAT"))
			cmd = new CmdFEAT(session, inputString);
		else
			cmd = new Standard(session, verb, param);
		cmd.run();
		return !verb.equals("QUIT");
	}

	/** The commands a file-transfer client needs, anonymous login included. */
	static final class Standard extends FtpCmd {
		private final String param;

		Standard(SessionThread sessionThread, String verb, String param) {
			super(sessionThread, verb);
			this.param = param;
		}

		private void reply(String text) {
			sessionThread.writeString(text + "\r\n");
		}

		@Override
		public void run() {
			SessionThread s = sessionThread;
			try {
				if (name.equals("USER")) {
					reply("331 Send password");
				} else if (name.equals("PASS")) {
					reply("230 Logged in");
				} else if (name.equals("SYST")) {
					reply("215 UNIX Type: L8");
				} else if (name.equals("NOOP") || name.equals("OPTS") || name.equals("MODE") || name.equals("STRU")
						|| name.equals("ALLO")) {
					reply("200 OK");
				} else if (name.equals("TYPE")) {
					s.binaryMode = param.toUpperCase(Locale.US).startsWith("I");
					reply("200 Type set");
				} else if (name.equals("PWD") || name.equals("XPWD")) {
					reply("257 \"" + s.clientPath(s.workingDir) + "\"");
				} else if (name.equals("CWD") || name.equals("XCWD") || name.equals("CDUP") || name.equals("XCUP")) {
					boolean up = name.equals("CDUP") || name.equals("XCUP");
					File dir = s.resolve(up ? ".." : param);
					if (dir != null && dir.isDirectory()) {
						s.workingDir = dir;
						reply("250 Directory changed");
					} else if (dir == null && up) {
						// Already at the root.
						reply("250 Directory changed");
					} else {
						reply("550 No such directory");
					}
				} else if (name.equals("PASV")) {
					int port = s.startPassive();
					String ip = s.getLocalAddress().getHostAddress().replace('.', ',');
					reply("227 Entering Passive Mode (" + ip + "," + (port >> 8) + "," + (port & 0xff) + ")");
				} else if (name.equals("EPSV") && param.equalsIgnoreCase("ALL")) {
					reply("200 EPSV ALL accepted");
				} else if (name.equals("EPSV")) {
					reply("229 Entering Extended Passive Mode (|||" + s.startPassive() + "|)");
				} else if (name.equals("PORT")) {
					String[] p = param.split(",");
					if (p.length != 6) {
						reply("501 Bad PORT argument");
					} else {
						String host = p[0] + "." + p[1] + "." + p[2] + "." + p[3];
						int port = Integer.parseInt(p[4].trim()) * 256 + Integer.parseInt(p[5].trim());
						InetSocketAddress address = new InetSocketAddress(host, port);
						// The data connection goes back only to the client that sent PORT.
						if (!s.getRemoteAddress().equals(address.getAddress())) {
							reply("501 PORT address must be the client's");
						} else {
							s.setActive(address);
							reply("200 PORT OK");
						}
					}
				} else if (name.equals("LIST") || name.equals("NLST")) {
					list(s);
				} else if (name.equals("RETR")) {
					retrieve(s);
				} else if (name.equals("STOR") || name.equals("APPE")) {
					store(s, name.equals("APPE"));
				} else if (name.equals("DELE")) {
					File f = s.resolve(param);
					reply(f != null && f.isFile() && f.delete() ? "250 Deleted" : "550 Cannot delete");
				} else if (name.equals("MKD") || name.equals("XMKD")) {
					File f = s.resolve(param);
					if (f != null && f.mkdirs())
						reply("257 \"" + s.clientPath(f) + "\" created");
					else
						reply("550 Cannot create directory");
				} else if (name.equals("RMD") || name.equals("XRMD")) {
					File f = s.resolve(param);
					reply(f != null && f.isDirectory() && !f.equals(s.rootDir) && f.delete() ? "250 Removed" : "550 Cannot remove");
				} else if (name.equals("RNFR")) {
					File f = s.resolve(param);
					if (f != null && f.exists()) {
						s.renameFrom = f;
						reply("350 Ready for RNTO");
					} else {
						reply("550 No such file");
					}
				} else if (name.equals("RNTO")) {
					File f = s.resolve(param);
					boolean ok = s.renameFrom != null && f != null && s.renameFrom.renameTo(f);
					s.renameFrom = null;
					reply(ok ? "250 Renamed" : "550 Rename failed");
				} else if (name.equals("SIZE")) {
					File f = s.resolve(param);
					reply(f != null && f.isFile() ? "213 " + f.length() : "550 No such file");
				} else if (name.equals("MDTM")) {
					File f = s.resolve(param);
					if (f != null && f.exists()) {
						SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
						fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
						reply("213 " + fmt.format(new Date(f.lastModified())));
					} else {
						reply("550 No such file");
					}
				} else if (name.equals("QUIT")) {
					reply("221 Goodbye");
				} else {
					reply("502 Command not implemented");
				}
			} catch (IOException e) {
				Logger.logWithCaller("FTP " + name + " failed: " + e);
				reply("425 Data connection failed");
			} catch (NumberFormatException e) {
				reply("501 Bad argument");
			}
		}

		private void list(SessionThread s) throws IOException {
			String arg = param;
			// "LIST -la" style options are not paths.
			if (arg.startsWith("-"))
				arg = arg.indexOf(' ') == -1 ? "" : arg.substring(arg.indexOf(' ') + 1).trim();
			File dir = arg.length() == 0 ? s.workingDir : s.resolve(arg);
			if (dir == null || !dir.exists()) {
				reply("550 No such directory");
				return;
			}
			File[] files = dir.isDirectory() ? dir.listFiles() : new File[] { dir };
			StringBuilder sb = new StringBuilder();
			SimpleDateFormat fmt = new SimpleDateFormat("MMM dd HH:mm", Locale.US);
			if (files != null) {
				for (File f : files) {
					if (name.equals("NLST")) {
						sb.append(f.getName()).append("\r\n");
					} else {
						sb.append(f.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--").append(" 1 owner group ")
								.append(f.isDirectory() ? 0 : f.length()).append(' ')
								.append(fmt.format(new Date(f.lastModified()))).append(' ').append(f.getName()).append("\r\n");
					}
				}
			}
			if (!s.dataReady()) {
				reply("425 Use PASV or PORT first");
				return;
			}
			reply("150 Opening data connection for listing");
			Socket data = s.openDataSocket();
			OutputStream out = data.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			out.flush();
			data.close();
			reply("226 Transfer complete");
		}

		private void retrieve(SessionThread s) throws IOException {
			File f = s.resolve(param);
			if (f == null || !f.isFile()) {
				reply("550 No such file");
				return;
			}
			if (!s.dataReady()) {
				reply("425 Use PASV or PORT first");
				return;
			}
			reply("150 Opening data connection for " + f.getName());
			Socket data = s.openDataSocket();
			InputStream in = new BufferedInputStream(new FileInputStream(f));
			OutputStream out = data.getOutputStream();
			copy(in, out);
			in.close();
			data.close();
			reply("226 Transfer complete");
		}

		private void store(SessionThread s, boolean append) throws IOException {
			File f = s.resolve(param);
			if (f == null || f.isDirectory()) {
				reply("553 Bad file name");
				return;
			}
			if (!s.dataReady()) {
				reply("425 Use PASV or PORT first");
				return;
			}
			reply("150 Opening data connection for " + f.getName());
			Socket data = s.openDataSocket();
			OutputStream out = new BufferedOutputStream(new FileOutputStream(f, append));
			copy(data.getInputStream(), out);
			out.close();
			data.close();
			reply("226 Transfer complete");
		}

		private static void copy(InputStream in, OutputStream out) throws IOException {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			out.flush();
		}
	}
}
