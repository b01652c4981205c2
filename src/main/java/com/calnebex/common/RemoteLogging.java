package com.calnebex.common;

import com.calnebex.RunStatus;
import com.calnebex.Service;
import com.calnebex.xmlBindings.configuration.Option;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import java.util.TimeZone;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Class to generate ftp run logs
 */
public class RemoteLogging {
    /**
     * start TimeStamp
     */
    private String startTS;
    /**
     * Created only by executeStartLog, so executeEndLog depends on the start log having run first
     * to have a client to upload with.
     */
    private RemoteLoggingFtp ftp;
    private String logId;

    /**
     * constructor
     */
    public RemoteLogging() {
        // The id is fixed once per instance, so the start and end logs from the same object share
        // one LogID.
        setLogId( getRandomString() );
    }

    /**
     * private method getCurrentIP
     * returns current IP address
     */
    private String getCurrentIP() {
        String result;
        try {
            InetAddress thisIp = InetAddress.getLocalHost();
            result = thisIp.getHostAddress();
        } catch (Exception e) {
            // On failure the error text is returned in place of the address and ends up inside the
            // RemoteIP element.
            result = "Trouble getting IP, error: " + e.getMessage();
        }
        return result;
    }

    /**
     * private method getCustomerID
     * returns current customerID
     */
    private String getCustomerID() {
        // Used as the file name prefix, so its value decides the uploaded file names.
        return Environment.getDataExchanges("DataSource").getCNET().getLogin();
    }

    /**
     * private method getCurrentGMT
     * returns current GMT time in specified format
     */
    private String getCurrentGMT() {
        String formatted = "";
        try {
            SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Calendar gmtCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            Calendar localCal = Calendar.getInstance(TimeZone.getDefault());

            gmtFormat.setCalendar(gmtCal);
            localFormat.setCalendar(localCal);

            //create a date to set to utc
            Date date = localFormat.parse(localFormat.format(localCal.getTime()));

            formatted = gmtFormat.format(date);
        } catch (ParseException pe) {
            // The message is returned as the timestamp, so it also becomes the StartTime or
            // EndTime and feeds the file name.
            return "Having Trouble Getting current GMT time";
        }
        return formatted;
    }

    /**
     * private method setStartTS
     * sets the value of start timestamp
     */
    private void setStartTS(String timestamp) {
        startTS = timestamp;
    }

    /**
     * private method getStartTS
     * returns the value of start timestamp
     */
    private String getStartTS() {
        return startTS;
    }

    /**
     * private method getFileNameTS
     * returns start timestamp in format that is used in file names
     */
    private String getFileNameTS() {
        // Throws NullPointerException if no start timestamp has been set, which is the case when
        // executeEndLog runs before executeStartLog.
        String timestamp = getStartTS().trim();
        //replace spaces with underscore (_)
        timestamp = timestamp.replace(" ", "_");
        //remove ":" charachter from timestamp
        timestamp = timestamp.replace(":", "");
        // For example "2010-03-05 14:07:09" becomes "2010-03-05_140709".
        return timestamp;
    }

    /**
     * private method getActiveOptionList
     * Returns the active options list in format that can be added to log files
     */
    private String getActiveOptionList() {
        String optionListStr = "";
        Iterator<Option> optionIterator = Environment.getConfig().getDataFeedConfiguration().getOption().iterator();
        while (optionIterator.hasNext()) {
            Option option = optionIterator.next();
            // Each option goes on its own indented line so the block nests under ActiveOptionList.
            optionListStr += "\t\t<Option>" + StringEscapeUtils.escapeXml(option.getContent()) + "</Option>\n";
        }
        return optionListStr;
    }

    /**
     * public method executeStartLog
     * method to run at coonector start
     */
    public void executeStartLog(String serviceName, String argument, String[] dbVersion) {
        // When DisableRemoteLogging is set, no timestamp, client or file is created, and the end
        // log returns early under the same option.
        if (Environment.isOptionSet("DisableRemoteLogging")) return;
        BufferedWriter out = null;
        ftp = new RemoteLoggingFtp();
        String startLogName;

        // The start timestamp is recorded here and reused in the end log's file name and
        // StartTime.
        setStartTS(getCurrentGMT());

        //create filename
        startLogName = getCustomerID() + "_" + getFileNameTS() + "_start.xml";

         //the file to be uploaded
        File startLog = new File(startLogName);

        try {
            // A leftover file with the same name is removed so the new content fully replaces it.
            if (startLog.exists()) {
                startLog.delete();
            }
            startLog.createNewFile();

            //write contents to file
            out = new BufferedWriter(new FileWriter(startLog));
            // dbVersion must hold at least two entries, the database name and version, or this
            // throws ArrayIndexOutOfBoundsException.
            out.write(getStartLogContent(serviceName, argument, dbVersion));
            out.close();

            //upload the file to ftp directory
            ftp.uploadFile(startLogName, startLogName);
        } catch (IOException ie) {

        } catch (ConnectorException ce) {
            
        } finally {
            // The local file only serves as the upload source and is closed and deleted whether or
            // not the upload succeeded.
            try {
                if (out != null) out.close();
                startLog.delete();
            } catch (Exception e) {
                // siently fail if we cant delete the temp file
            }
        }
    }

    /**
     * public void method executeEndLog
     * method to run at connector end
     *
     * currently we will use te same ftp dir to upload end log
     */
    public void executeEndLog(RunStatus status) {
        // Depends on executeStartLog having set ftp and the start timestamp.
        if (Environment.isOptionSet("DisableRemoteLogging")) return;
        BufferedWriter out = null;
        String endLogName;

        //create filename
        endLogName = getCustomerID() + "_" + getFileNameTS() + "_end.xml";

         //the file to be uploaded
        File endLog = new File(endLogName);

        // The end log file name reuses the start timestamp, so it pairs with the start log's name.
        try {
            if (endLog.exists()) {
                endLog.delete();
            }
            endLog.createNewFile();
            //write contents to file
            out = new BufferedWriter(new FileWriter(endLog));
            out.write(getEndLogContent( status));
            out.close();

            //upload the file to ftp directory
            ftp.uploadFile(endLogName, endLogName);
        } catch (IOException ie) {
             // return with out doing any thing - an exeption in
             // upload should not stop a run
        } catch (ConnectorException ce) {
            
        } finally {
            // The local copy is closed and removed after every attempt, successful or not.
            try {
                if (out != null) out.close();
                //delete end file
                endLog.delete();
            } catch (Exception e) {
                // siently fail if we cant delete the temp file
            }
        }
    }

    /**
     * private getStartLogContent
     * return start log content in proer format
     */
    private String getStartLogContent(String serviceName, String argument, String[] dbVersion) {
        String result = "<ConnectorRunDetails type=\"start\">\n" +
                                 "\t<LogID>" + getLogId() + "</LogID>\n" +
                                 "\t<CNETLogin>" + getCustomerID() + "</CNETLogin>\n" +
                                 "\t<RemoteIP>" + getCurrentIP() + "</RemoteIP>\n" +
                                 "\t<ConnectorVersion>" + Service.getConnectorVersion() + "</ConnectorVersion>\n" +
                                 "\t<StartTime>" + getStartTS() + "</StartTime>\n" +
                                 "\t<ServiceName>" + StringEscapeUtils.escapeXml(serviceName) + "</ServiceName>\n" +
                                 "\t<Argument>" + StringEscapeUtils.escapeXml(argument) + "</Argument>\n" +
                                 "\t<ActiveOptionList>\n" + getActiveOptionList() + "\t</ActiveOptionList>\n" +
                                 "\t<DatabaseName>" + StringEscapeUtils.escapeXml(dbVersion[0]) + "</DatabaseName>\n" +
                                 "\t<DatabaseVersion>" + StringEscapeUtils.escapeXml(dbVersion[1]) + "</DatabaseVersion>\n" +
                               "</ConnectorRunDetails>";
        return result;
    }

    /**
     * private getEndLogContent
     * return end log content in proer format
     */
    private String getEndLogContent( RunStatus status ) {
        String result = "<ConnectorRunDetails type=\"end\">\n" +
                                 "\t<LogID>" + getLogId() + "</LogID>\n" +
                                 "\t<StartTime>" + getStartTS() + "</StartTime>\n" +
                                 "\t<EndTime>" + getCurrentGMT() + "</EndTime>\n" +
                                 "\t<StatusCode>" + ( status.getErrorCode() >= 100 ? status.getErrorCode() - 100 : status.getErrorCode() ) + "</StatusCode>\n" +
                                 "\t<StatusMessage>" + StringEscapeUtils.escapeXml(status.getErrorMessage()) + "</StatusMessage>\n" +
                                 "</ConnectorRunDetails>";
        return result;
    }

    /**
     * private method setLogId
     * Sets the id of this log, will be used in all log files to identify
     */
    private void setLogId( String logId ) {
        this.logId = logId;
    }

    /**
     * private method getLogId
     * returns the if of this log, will be used in all log files to identify
     */
    private String getLogId() {
        return logId;
    }

    /**
     * private method getRandomString
     * used to generate unique logID
     */
    private String getRandomString() {
        Random wheel = new Random( System.currentTimeMillis() );
        // Masking with Long.MAX_VALUE clears the sign bit, so the base-36 text never begins with a
        // minus sign.
        String almostUniqueAndRandom = Long.toString( wheel.nextLong() & Long.MAX_VALUE, 36 );
        // At most 10 characters; a small value gives a shorter text.
        return almostUniqueAndRandom.substring( 0, Math.min( 10, almostUniqueAndRandom.length() ) );
    }

    private class RemoteLoggingFtp {
        FileTransfer client = null;

        public RemoteLoggingFtp() {

            if(Environment.isOptionSet("SecureFTP")){
               // The SecureFTP option chooses SFTP over plain FTP, with the same arguments either
               // way.
               client = new FileTransferSFTP("DataSource", Environment.getDataExchanges("DataSource").getCNET().getFTPURL(), "FTP_USER", "FTP_PASSWORD","FTP_USER", false);

            }
            else{
               client = new FileTransferFTP("DataSource", Environment.getDataExchanges("DataSource").getCNET().getFTPURL(), "FTP_USER", "FTP_PASSWORD","FTP_USER", false);
            }
        }

        public void uploadFile(String remoteFileName, String localFileName) throws ConnectorException, IOException {
            client.connect();

            // Exceptions from putFile are swallowed, but disconnect is always called once connect
            // has succeeded.
            try {
                // Files are placed in the remote "download" directory.
                client.putFile("download", remoteFileName, localFileName);
            } catch (Exception e) {
            } finally {
                client.disconnect();
            }
        }
    }
}
