package com.calnebex.xmlBindings.status;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.calnebex.xmlBindings.status package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.calnebex.xmlBindings.status
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TechData }
     * 
     */
    public TechData createTechData() {
        // Each factory method returns a new, empty instance with every field null; required
        // children must be set before marshalling a complete document.
        return new TechData();
    }

    /**
     * Create an instance of {@link DataExchanges }
     * 
     */
    public DataExchanges createDataExchanges() {
        return new DataExchanges();
    }

    /**
     * Create an instance of {@link Status }
     * 
     */
    public Status createStatus() {
        // Status is the top of the tree: Status holds DataExchanges, which holds TechData and
        // CNET, each holding both download records.
        return new Status();
    }

    /**
     * Create an instance of {@link CNET }
     * 
     */
    public CNET createCNET() {
        return new CNET();
    }

    /**
     * Create an instance of {@link LastAttemptedDownload }
     * 
     */
    public LastAttemptedDownload createLastAttemptedDownload() {
        return new LastAttemptedDownload();
    }

    /**
     * Create an instance of {@link LastSuccessfulDownload }
     * 
     */
    public LastSuccessfulDownload createLastSuccessfulDownload() {
        return new LastSuccessfulDownload();
    }

}
