/*
 * Drives an external name allocator client program to request and then confirm a certificate for a
 * name, and checks whether a name's certificate and key files exist on disk. sendCertRequest and
 * sendCertConfirm each write their details, one per line, to a fixed temporary file in the working
 * directory. Each then runs the client with the config file and that temporary file as arguments,
 * waits for it to exit, and hands its exit code to processExitVal, which shows a matching dialog
 * and returns the code unchanged. The client path and its config path are found by
 * initNameAllocCmd on first use and kept in static fields. nameAllocProcess is static state shared
 * between sendCertRequest and the timer task that stops a slow client.
 */
package proxyconfig.certificate;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JOptionPane;

import proxyconfig.ProxyConfig;
import proxyconfig.mynames.MyName;

public class CertificateAllocator {


	/**
	 * sendCertRequest writes the name, the real name and the email address to this file, one per
	 * line, and passes the file to the client with -r. The path is relative, so the file is
	 * written in the working directory and each request overwrites it.
	 */
	public static final String tmpCertReqFileName = "certReq.tmp";
	/**
	 * sendCertConfirm writes the name and the confirmation password to this file, one per line,
	 * and passes it to the client with -c.
	 */
	public static final String tmpCertPassFileName = "certPass.tmp";

	// name of the config file required by the name allocator client
	public static String configFile = null;

	// exit status codes
	// normal termination
	public static final int EXCODE_NORMAL_TERMINATION = 0;

	// exit codes in the range 10-20 are for the pre-sending status
	public static final int EXCODE_CONFIGFILE_ERROR			= 10;
	/**
	 * sendCertRequest and sendCertConfirm also return this code themselves when writing the
	 * temporary file or starting the client throws IOException. A caller gets the same value as
	 * when the client reports this code.
	 */
	public static final int EXCODE_REQFILE_ERROR			= 11;
	public static final int EXCODE_CONFIRMFILE_ERROR		= 12;
	public static final int EXCODE_SEND_REQ_ERROR			= 13;
	public static final int EXCODE_INVALID_CMDLINE_ARGS	    = 14;
	public static final int EXCODE_CONNECT_RESOLVE_FAILED   = 15;
	public static final int EXCODE_CONNECT_OPENSKT_FAILED	= 16;
	public static final int EXCODE_CONNECT_FAILED			= 17;
	public static final int EXCODE_KEY_WRITE_FAILED			= 18;
	public static final int EXCODE_KEY_LOAD_FAILED			= 19;

	// return values for successful completion
	public static final int EXCODE_NAME_AVAILABLE           = 30;
	public static final int EXCODE_NAME_UNAVAILABLE			= 31;
	public static final int EXCODE_NAME_CONFIRMED			= 32;

	// exit codes in the range 40-50 are from the server
	public static final int EXCODE_UNEXPECTED_REPLY			= 40;
	public static final int EXCODE_SERVER_INTERNAL_ERROR	= 41;
	public static final int EXCODE_POLICY_DISALLOW			= 42;
	public static final int EXCODE_UNKNOWN_NAME				= 43;
	public static final int EXCODE_INVALID_PASSWORD			= 44;
	public static final int EXCODE_NAME_ALREADY_VERIFIED	= 45;

	/** EXCODE_NAMEALLOCATOR_NOT_FOUND denotes that nameallocatorclient was not found */
	public static final int EXCODE_NAMEALLOCATOR_NOT_FOUND  = -2000;

	/**
	 * Holds the client process started by the latest sendCertRequest. It is static so that the
	 * TimerTask created there can reach it. sendCertConfirm uses a local process instead.
	 */
	public static Process nameAllocProcess;

	/**
	 * Returns the config path chosen together with the client executable. When neither location
	 * holds the client, configFile stays null and every call repeats the directory search.
	 */
	public static String getConfigFileName() {
		if (configFile == null)
			initNameAllocCmd();
		return configFile;
	}

	/**
	 * Path of the client executable; it stays null until initNameAllocCmd finds the file.
	 */
	public static String nameAllocCmd = null;
	/**
	 * Looks for the client first in the working directory and then in security/nameallocator,
	 * using the .exe name on Windows. The first match sets both nameAllocCmd and the config path
	 * that goes with it; for example, ./nameAllocatorClient is paired with nameAllocator.config.
	 * If neither file exists, nameAllocCmd is left null and configFile keeps its previous value.
	 */
	public static void initNameAllocCmd() {
		// Cleared first so that a repeated search returns null, rather than an old path, once the
		// client is no longer present.
		nameAllocCmd = null;
		String clientName = "";
		if (!ProxyConfig.isWindows())
			clientName = "nameAllocatorClient";
		else
			clientName = "nameAllocatorClient.exe";

		// check in current dir
		String cmd = "./" + clientName;
		if (new File(cmd).exists()) {
			nameAllocCmd = cmd;
			configFile = "nameAllocator.config";
			return;
		}
		// check in security dir
		cmd = "./security/nameallocator/" + clientName;
		if (new File(cmd).exists()) {
			nameAllocCmd = cmd;
			configFile = "security/nameallocator/nameAllocator.config";
			return;
		}
	}

	/**
	 * @param certReqName - the name for which a certificate is desired
	 * @param emailAddr - the email address to be supplied to the name allocator server to send the confirmation password
	 */
	public static int sendCertRequest(String certReqName, String realName, String emailAddr) {
		String exitStatusMsg = null;
		int exitVal = 0;

		nameAllocProcess = null;
		try {
			// write certificate  request details to tmpCertReqFileName
			BufferedWriter certReqWriter = new BufferedWriter(new FileWriter(tmpCertReqFileName));
			certReqWriter.write(certReqName + "\n");
			// A blank real name is replaced with a placeholder, so the file always holds three
			// lines in the order name, real name, email.
			if (realName.trim().equals(""))
				realName = "<Real Name Not Specified>";
			certReqWriter.write(realName + "\n");
			certReqWriter.write(emailAddr + "\n");
			// The writer must be closed, which flushes it, before the client starts; otherwise the
			// client could read an incomplete file.
			certReqWriter.close();

			// construct request to be sent
			String nameAllocatorCmd = getNameAllocatorCmd();
			// This check runs after the temporary file has been written, so the file stays on disk
			// even when no client is found.
			if (nameAllocatorCmd == null) {
				JOptionPane.showMessageDialog(null, "Unable to find nameAllocatorClient executable.","Error",JOptionPane.ERROR_MESSAGE);
				return EXCODE_NAMEALLOCATOR_NOT_FOUND;
			}
			// Example: on Linux, with the client in the working directory, this builds
			// "./nameAllocatorClient -C nameAllocator.config -r certReq.tmp". exec splits the
			// string on whitespace into separate arguments.
			String sendReqCmd = nameAllocatorCmd + " -C " + getConfigFileName() + " -r " + tmpCertReqFileName;

			// send request to the name allocator server
			nameAllocProcess = Runtime.getRuntime().exec(sendReqCmd, null);
			// start timer to kill the name allocator client after a maximum of 5 secs
			Timer timer = new Timer();
			// After five seconds the task destroys the client, which makes waitFor return. The
			// exit code then reflects the kill rather than a reply from the server, so
			// processExitVal shows it as unknown unless it matches a listed code.
			TimerTask killProcess = new TimerTask() {
				public void run() {
					nameAllocProcess.destroy();
				}
			};
			// The five second limit applies only to requests; sendCertConfirm waits for its client
			// with no time limit.
			timer.schedule(killProcess, 5000); // 5 secs
			try {
				// Blocks the calling thread until the client exits or the timer destroys it.
				nameAllocProcess.waitFor();
			} catch (InterruptedException ie) {
				// If the wait is interrupted, it ends early, and exitValue below throws
				// IllegalThreadStateException when the process is still running.
				System.out.println(ie);
			}

			exitVal = nameAllocProcess.exitValue();
			// emailAddr is passed so that the success dialog can tell the user which mailbox to
			// check.
			return processExitVal(exitVal, emailAddr, certReqName);
		} catch (IOException ie) {
			System.out.println(ie);
			exitStatusMsg = "Unable to send certificate request for " + certReqName + ".";
			JOptionPane.showMessageDialog(null,exitStatusMsg,"Certificate Request Error",JOptionPane.ERROR_MESSAGE);
			// An IOException from writing the file and one from exec both end here, with a dialog
			// and EXCODE_REQFILE_ERROR.
			return EXCODE_REQFILE_ERROR;
		}
	}


	/**
	 * @param exitVal - exit value to be processed
	 */
	private static int processExitVal(int exitVal, String emailAddr, String certReqName) {
		// Shows one dialog per known code, except EXCODE_NORMAL_TERMINATION and
		// EXCODE_NAME_CONFIRMED, which are silent.
		// Returns exitVal unchanged, so callers compare it against the EXCODE constants.
		String exitStatusMsg = null;
		System.out.println("exit val = " + exitVal);
		switch(exitVal) {

			case EXCODE_NORMAL_TERMINATION:
			case EXCODE_NAME_CONFIRMED:
				break;
			// name allocator client argument errors
			case EXCODE_CONFIGFILE_ERROR:
				exitStatusMsg = "Unable to find nameAllocatorClient configuration file (nameAllocator.config).";
				JOptionPane.showMessageDialog(null,exitStatusMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;
			case EXCODE_REQFILE_ERROR:
				exitStatusMsg = "Unable to open certificate request file.";
				JOptionPane.showMessageDialog(null,exitStatusMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;
			case EXCODE_CONFIRMFILE_ERROR:
				exitStatusMsg = "Unable to create/open the confirmation message file to be sent.";
				JOptionPane.showMessageDialog(null,exitStatusMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;
			case EXCODE_SEND_REQ_ERROR:
				exitStatusMsg = "Unable to send request to the name allocator server.";
				JOptionPane.showMessageDialog(null,exitStatusMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;
			case EXCODE_INVALID_CMDLINE_ARGS:
				exitStatusMsg = "Invalid commad line arguments specified to the nameAllocatorClient.";
				JOptionPane.showMessageDialog(null,exitStatusMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;

			// connection errors
			case EXCODE_CONNECT_RESOLVE_FAILED:
				exitStatusMsg = "Error while resolving the address of  name allocator server.";
				JOptionPane.showMessageDialog(null,exitStatusMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;
			case EXCODE_CONNECT_OPENSKT_FAILED:
				exitStatusMsg = "Error while opening socket to connect to the name allocator server.";
				JOptionPane.showMessageDialog(null,exitStatusMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;
			case EXCODE_CONNECT_FAILED:
				exitStatusMsg = "Unable to connect to the name allocator server.";
				JOptionPane.showMessageDialog(null,exitStatusMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;
			case EXCODE_KEY_WRITE_FAILED:
				exitStatusMsg = "Unable to write key to disk.";
				JOptionPane.showMessageDialog(null,exitStatusMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;
			case EXCODE_KEY_LOAD_FAILED:
				exitStatusMsg = "Unable to load key from disk.";
				JOptionPane.showMessageDialog(null,exitStatusMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;

			// normal termination
			case EXCODE_NAME_AVAILABLE:
				// This is the only code that shows an information dialog rather than an error. It
				// is reached after a request, where emailAddr is set.
				exitStatusMsg = "Successfully requested certificate for \'" + certReqName + "\'.\n" +
					"Check your " + emailAddr + " email account for the confirmation password.";
				JOptionPane.showMessageDialog(null,exitStatusMsg, "Success", JOptionPane.INFORMATION_MESSAGE);
				break;
			case EXCODE_NAME_UNAVAILABLE:
				exitStatusMsg = "Certificate for name \'" + certReqName + "\' UNAVAILABLE.";
				JOptionPane.showMessageDialog(null,exitStatusMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;

			// server side exit codes
			case EXCODE_UNEXPECTED_REPLY:
				exitStatusMsg = "The name allocator server responded in an unexpected fashion.";
				JOptionPane.showMessageDialog(null,exitStatusMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;
			case EXCODE_SERVER_INTERNAL_ERROR:
				exitStatusMsg = "This operation faile due to an internal error at the name allocation server.";
				JOptionPane.showMessageDialog(null,exitStatusMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;
			case EXCODE_POLICY_DISALLOW:
				exitStatusMsg = "The name allocator server policy currently disallows this name: " +
					certReqName;
				JOptionPane.showMessageDialog(null,exitStatusMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;
			case EXCODE_UNKNOWN_NAME:
				exitStatusMsg = "You sent a confirmation message for an unknown name: " +
					certReqName;
				JOptionPane.showMessageDialog(null,exitStatusMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;
			case EXCODE_INVALID_PASSWORD:
				exitStatusMsg = "Password supplied for the name \"" + certReqName + "\" is invalid.";
				JOptionPane.showMessageDialog(null,exitStatusMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;
			case EXCODE_NAME_ALREADY_VERIFIED:
				exitStatusMsg = "The name \"" + certReqName + "\" has already been verified before.";
				JOptionPane.showMessageDialog(null,exitStatusMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;
			case EXCODE_NAMEALLOCATOR_NOT_FOUND:
				exitStatusMsg = "Unable to find the nameAllocatorClient executable used to contact the name allocator server";
				JOptionPane.showMessageDialog(null,exitStatusMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;
			// Any code not listed above lands here; the value is still returned unchanged below.
			default:
				JOptionPane.showMessageDialog(null,"Name allocator client return an unknown exit code.", "Error", JOptionPane.ERROR_MESSAGE);
		}
		return exitVal;
	}


	/**
	 * Follows the same steps as sendCertRequest for the confirmation: it writes the name and
	 * password to tmpCertPassFileName, runs the client with -c instead of -r, and waits for it
	 * with no time limit. It passes null as emailAddr to processExitVal, which reads that argument
	 * only for EXCODE_NAME_AVAILABLE.
	 */
	public static int sendCertConfirm(String certName, String password) {
		int exitVal = 0;
		try {
			// write certificate confirmation details to tmpCertPassFileName
			BufferedWriter certPassWriter = new BufferedWriter(new FileWriter(tmpCertPassFileName));
			certPassWriter.write(certName + "\n");
			certPassWriter.write(password + "\n");
			certPassWriter.close();

			// construct request to be sent
			String nameAllocatorCmd = getNameAllocatorCmd();
			if (nameAllocatorCmd == null) {
				JOptionPane.showMessageDialog(null, "Unable to find nameAllocatorClient executable.","Error",JOptionPane.ERROR_MESSAGE);
				return EXCODE_NAMEALLOCATOR_NOT_FOUND;
			}
			// Example: "./nameAllocatorClient -C nameAllocator.config -c certPass.tmp".
			String sendReqCmd = nameAllocatorCmd + " -C " + getConfigFileName() + " -c " + tmpCertPassFileName;

			// send request to the name allocator server
			Process nameAllocatorProcess = Runtime.getRuntime().exec(sendReqCmd, null);
			try {
				nameAllocatorProcess.waitFor();
			} catch (InterruptedException ie) {
				System.out.println(ie);
			}

			exitVal = nameAllocatorProcess.exitValue();
			return processExitVal(exitVal,null, certName);
		} catch (IOException ie) {
			System.out.println(ie);
			JOptionPane.showMessageDialog(null,"Unable to send certificate confirmation for " + certName + ".",
					"Certificate Confirmation Error",JOptionPane.ERROR_MESSAGE);
			return EXCODE_REQFILE_ERROR;
		}
	}


	// checks whether the certificate exists
	public static String checkCertificate(MyName myName) {
		// An empty result means both files exist and certOKFlag has been set to CERT_VALID. Any
		// other result is a message ending in a yes/no question for the caller to show.
		String msg = "";
		// When either path is unset, the question is returned at once and certOKFlag is left
		// untouched.
		if (myName.certFileName == null || myName.privKeyFileName == null) {
			msg += "\nSince the certificate for name " + myName.name + " has not been "+
				"correctly setup, \npeople will not be able to contact you on this name securely." +
				"\nDo you want to specify the certificate again?";
			return msg;
		}
		File certFile = new File(myName.certFileName);
		// Both checks always run, so a missing certificate and a missing key give two lines in the
		// message, and each sets CERT_NOT_FOUND.
		if (! certFile.exists()) {
			msg += "Certificate file " + certFile.getPath() + " does not exist.\n";
			myName.certOKFlag = MyName.CERT_NOT_FOUND;
		}
		File privKeyFile = new File(myName.privKeyFileName);
		if (! privKeyFile.exists()) {
			msg += "Private key file " + privKeyFile.getPath() + " does not exist.\n";
			myName.certOKFlag = MyName.CERT_NOT_FOUND;
		}

		// msg is still empty only when both files exist, so that is the only path that marks the
		// certificate valid.
		if (msg.equals(""))
			myName.certOKFlag = MyName.CERT_VALID;
		else
			msg += "\nSince the certificate for name " + myName.name + " has not been "+
				"correctly setup, \npeople will not be able to contact you on this name securely." +
				"\nDo you want to specify the certificate again?";

		return msg;
	}

	/**
	 * Runs the search on first use. A null result means no client was found, and both senders then
	 * return EXCODE_NAMEALLOCATOR_NOT_FOUND.
	 */
	public static String getNameAllocatorCmd() {
		if (nameAllocCmd == null)
			initNameAllocCmd();
		return nameAllocCmd;
	}
}
