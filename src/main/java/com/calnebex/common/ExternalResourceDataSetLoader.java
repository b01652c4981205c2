package com.calnebex.common;

import com.calnebex.datasource.maintenance.Download;
import com.calnebex.xmlBindings.configuration.ExternalDataSetFile;
import com.calnebex.xmlBindings.configuration.ExternalDataSetFileFTP;
import com.calnebex.xmlBindings.configuration.ExternalDataSetFileHTTP;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * This class takes care of downloading and locally installing the external Reference Resources specified in the Schema Configuration file
 */
public class ExternalResourceDataSetLoader {

    private static CNETLogger log = (CNETLogger) CNETLogger.getLogger(ExternalResourceDataSetLoader.class.toString());

    /**
     * Returns true when one or more external data sets are specified in the schema config, false otherwise
     * @return true if one or more external data sets are specified in the schema configuration file
     */
    public boolean NeedsToRun() {
        // True only when the ExternalDataSet element exists and contains at least one file entry;
        // a config must be loaded first.
        if (Environment.getConfig().getExternalDataSet() != null) {
            if (Environment.getConfig().getExternalDataSet().getExternalDataSetFile().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * retrieves, locally, all the external resources refered by the schema configuration file
     * Supported protocols: FTP and HTTP
     *
     */
    public void RetrieveAllResourcesLocally() throws ConnectorException {
        String localFileOrFolderPath = null;
             
        // Assumes NeedsToRun returned true; with no ExternalDataSet element this throws
        // NullPointerException.
        Iterator<ExternalDataSetFile> iDS = Environment.getConfig().getExternalDataSet().getExternalDataSetFile().iterator();
        while (iDS.hasNext()) {
            ExternalDataSetFile dsf = iDS.next();

            // Entries whose tied option is not among the configured options are skipped entirely,
            // with no download.
            if (Environment.isOptionSet(dsf.getTiedToOption())) {
                boolean do_FTP = (dsf.getExternalDataSetFileFTP() != null);
                boolean do_HTTP = (dsf.getExternalDataSetFileHTTP() != null);

                // Non-short-circuit AND of two booleans; the result is the same as with && here,
                // rejecting entries that name both protocols, or neither.
                if (do_FTP & do_HTTP) {
                    throw new ConnectorException("Error in Schema: two protocol elements specified for ExternalDataSetFile " + dsf.getRemoteFileName());
                }
                if (!do_FTP && !do_HTTP) {
                    throw new ConnectorException("Error in Schema: no protocol element specified for ExternalDataSetFile " + dsf.getRemoteFileName());
                }

                log.info("Downloading " + dsf.getDescription() + " / " + dsf.getRemoteFileName());

                if (dsf.getExternalDataSetFileFTP() != null) {
                    localFileOrFolderPath = RetrieveViaFTP(dsf);
                }

                if (dsf.getExternalDataSetFileHTTP() != null) {
                    localFileOrFolderPath = RetrieveViaHTTP(dsf);
                }

                // Check whether the resource should be uncompressed or not
                Download d = new Download();
                if (dsf.isCompressed()) {
                    try {
                        // uncompress the downloaded resource into the proper location
                        d.extractIncrement(localFileOrFolderPath,
                                Environment.getDataExchanges("DataSource").getLocalUnzippedPath() + "/external/" + dsf.getLocalFolder(), null);

                    } catch (Exception e) {
                        throw new ConnectorException(e);
                    }
                } else {
                    // not compressed: let's simply copy the resource to the new location
                    File src = new File(localFileOrFolderPath);
                    // Uncompressed files keep their remote file name under the same external
                    // folder.
                    File dst = new File(Environment.getDataExchanges("DataSource").getLocalUnzippedPath() + "/external/" + dsf.getLocalFolder() + "/" + dsf.getRemoteFileName());
                    try {
                        Download.copyFile(src, dst);
                    } catch (IOException e) {
                        throw new ConnectorException(e);
                    }
                }
            }
        }
    }

    /**
     * This method will retrieve the remote folder or file using FTP protocol
     * @param dsf
     * @return file download location (absolute path)
     */
    protected String RetrieveViaFTP(ExternalDataSetFile dsf) throws ConnectorException {
        ExternalDataSetFileFTP ftpParams = dsf.getExternalDataSetFileFTP();
        // Secure mode is chosen only for the text "true" in any letter case; anything else,
        // including null, uses plain FTP.
        boolean useSecureFTP = (ftpParams.getFTPSecure() != null && ftpParams.getFTPSecure().toLowerCase().equals("true"));
        FileTransfer ft = null;

        File f = new File(Environment.getDataExchanges("DataSource").getLocalDownloadPath());
        // Downloads go to the parent directory of the configured download path, not into that path
        // itself.
        String downloadFolder = f.getParent();
        // fileMayNotExist is true because the target file is created by the transfer; its parent
        // directory must already exist.
        String fileDownloadLocation = Environment.resolveAbsolutePath(downloadFolder + "/" + dsf.getRemoteFileName(), true);

        if (useSecureFTP) {
            // No account and passive mode are used for both protocols.
            ft = new FileTransferSFTP("DataSource", ftpParams.getFTPServer(), ftpParams.getFTPLogin(), ftpParams.getFTPPassword(), null, false);
        } else {
            ft = new FileTransferFTP("DataSource", ftpParams.getFTPServer(), ftpParams.getFTPLogin(), ftpParams.getFTPPassword(), null, false);
        }

        ft.connect();
        // The session is closed after the download, whether or not it succeeded.
        try {
            ft.getFile(ftpParams.getFTPRemoteFolder(), dsf.getRemoteFileName(), fileDownloadLocation);
        } finally {
            try {
                ft.disconnect();
            } catch (IOException e) {
                log.warn("Could not close (S)FTP session", e);
            }
        }
        return fileDownloadLocation;
    }

    /**
     * This method will retrieve the remote folder or file using HTTP protocol
     * @param dsf
     * @return file download location (absolute path)
     */
    protected String RetrieveViaHTTP(ExternalDataSetFile dsf) throws ConnectorException {
        ExternalDataSetFileHTTP httpParams = dsf.getExternalDataSetFileHTTP();
        File tmp = new File(Environment.getDataExchanges("DataSource").getLocalDownloadPath());
        FileTransfer ft = new FileTransferHTTP("DataSource");
        // Same location rule as FTP: the file name is placed in the parent of LocalDownloadPath.
        String fileDownloadLocation = Environment.resolveAbsolutePath(tmp.getParent() + "/" + dsf.getRemoteFileName(), true);
        // Uses the one-argument constructor, so no server or credential fields are set for HTTP.
        ft.getFileHTTP(httpParams.getHTTPServerURL(), fileDownloadLocation);

        return fileDownloadLocation;
    }

}
