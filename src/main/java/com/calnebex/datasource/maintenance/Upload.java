/*
 * Builds the transfer client used to send files to the CNET server, configured from the CNET
 * settings of the "DataSource" data exchange. The SecureFTP option chooses SFTP, otherwise plain
 * FTP is used.
 */
package com.calnebex.datasource.maintenance;

import com.calnebex.common.CNETLogger;
import com.calnebex.common.Environment;
import com.calnebex.common.FileTransfer;
import com.calnebex.common.FileTransferFTP;
import com.calnebex.common.FileTransferSFTP;

public class Upload
{
   /**
    * Logger name given as a fixed package-style string, not taken from the class.
    */
   static CNETLogger log = (CNETLogger) CNETLogger.getLogger( "com.calnebex.dataSource" );

   /**
    * Set once by the constructor and public, so callers use it directly for transfers.
    */
   public FileTransfer client = null;

   /*---------------------------------------------------------------------*/
   /*                                                                     */
   /*    Uploading configuration, stats, etc .. to CNET / Client FTP      */
   /*                                                                     */
   /*---------------------------------------------------------------------*/

   public Upload () 
   {

      // Both branches read the same URL, login, password, account and active-FTP flag, looking up
      // the configuration again for each value.
      if ( Environment.isOptionSet( "SecureFTP" ) )
      {
         client = new FileTransferSFTP( "DataSource", Environment.getDataExchanges( "DataSource" ).getCNET().getFTPURL(), Environment.getDataExchanges( "DataSource" ).getCNET()
            .getLogin(), Environment.getDataExchanges( "DataSource" ).getCNET().getPassword(), Environment.getDataExchanges( "DataSource" ).getCNET().getAccount(), Environment.getDataExchanges(
            "DataSource" ).getCNET().isUseActiveFTP() );
      }
      else
      {
         client = new FileTransferFTP( "DataSource", Environment.getDataExchanges( "DataSource" ).getCNET().getFTPURL(), Environment.getDataExchanges( "DataSource" ).getCNET().getLogin(), Environment
            .getDataExchanges( "DataSource" ).getCNET().getPassword(), Environment.getDataExchanges( "DataSource" ).getCNET().getAccount(), Environment.getDataExchanges( "DataSource" ).getCNET()
            .isUseActiveFTP() );
      }

   }

}
