package com.calnebex.xmlBindings.dbschema;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in this package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    private static final QName _DisableForeignKeys_QNAME = new QName("", "DisableForeignKeys");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DBSimpleIncrementalUpdate }
     */
    public DBSimpleIncrementalUpdate createDBSimpleIncrementalUpdate() {
        // Every create method returns a new, empty instance, the same as its no-argument
        // constructor. Lists inside start null and are created by their getters. @XmlRegistry lets
        // a JAXBContext built from this package find these classes.
        return new DBSimpleIncrementalUpdate();
    }

    /**
     * Create an instance of {@link DBDynamicMethodCallUpdate }
     */
    public DBDynamicMethodCallUpdate createDBDynamicMethodCallUpdate() {
        return new DBDynamicMethodCallUpdate();
    }

    /**
     * Create an instance of {@link DBTable }
     */
    public DBTable createDBTable() {
        return new DBTable();
    }

    /**
     * Create an instance of {@link DBColumn }
     */
    public DBColumn createDBColumn() {
        return new DBColumn();
    }

    /**
     * Create an instance of {@link DBPrimaryKey }
     */
    public DBPrimaryKey createDBPrimaryKey() {
        return new DBPrimaryKey();
    }

    /**
     * Create an instance of {@link DBIndex }
     */
    public DBIndex createDBIndex() {
        return new DBIndex();
    }

    /**
     * Create an instance of {@link DBForeignKey }
     */
    public DBForeignKey createDBForeignKey() {
        return new DBForeignKey();
    }

    /**
     * Create an instance of {@link DBForeignKeyPoint }
     */
    public DBForeignKeyPoint createDBForeignKeyPoint() {
        return new DBForeignKeyPoint();
    }

    /**
     * Create an instance of {@link PopulateTable }
     */
    public PopulateTable createPopulateTable() {
        return new PopulateTable();
    }

    /**
     * Create an instance of {@link Record }
     */
    public Record createRecord() {
        return new Record();
    }

    /**
     * Create an instance of {@link Field }
     */
    public Field createField() {
        return new Field();
    }

    /**
     * Create an instance of {@link UpgradeDBTable }
     */
    public UpgradeDBTable createUpgradeDBTable() {
        return new UpgradeDBTable();
    }

    /**
     * Create an instance of {@link UpgradeDBColumn }
     */
    public UpgradeDBColumn createUpgradeDBColumn() {
        return new UpgradeDBColumn();
    }

    /**
     * Create an instance of {@link UpgradeDBIndex }
     */
    public UpgradeDBIndex createUpgradeDBIndex() {
        return new UpgradeDBIndex();
    }

    /**
     * Create an instance of {@link UpgradeDBForeignKey }
     */
    public UpgradeDBForeignKey createUpgradeDBForeignKey() {
        return new UpgradeDBForeignKey();
    }

    /**
     * Create an instance of {@link UpdatePolicyArg }
     */
    public UpdatePolicyArg createUpdatePolicyArg() {
        return new UpdatePolicyArg();
    }

    /**
     * Create an instance of {@link SQL }
     */
    public SQL createSQL() {
        return new SQL();
    }

    /**
     * Create an instance of {@link UpdatePolicyMethod }
     */
    public UpdatePolicyMethod createUpdatePolicyMethod() {
        return new UpdatePolicyMethod();
    }

    /**
     * Create an instance of {@link StatusTable }
     */
    public StatusTable createStatusTable() {
        return new StatusTable();
    }

    /**
     * Create an instance of {@link StatusCodeTable }
     */
    public StatusCodeTable createStatusCodeTable() {
        return new StatusCodeTable();
    }

    /**
     * Create an instance of {@link ConnectorStatus }
     */
    public ConnectorStatus createConnectorStatus() {
        return new ConnectorStatus();
    }

    /**
     * Create an instance of {@link UpdatePolicy }
     */
    public UpdatePolicy createUpdatePolicy() {
        return new UpdatePolicy();
    }

    /**
     * Create an instance of {@link TableSet }
     */
    public TableSet createTableSet() {
        return new TableSet();
    }

    /**
     * Create an instance of {@link Metadata }
     */
    public Metadata createMetadata() {
        return new Metadata();
    }

    /**
     * Create an instance of {@link DBSchema }
     */
    public DBSchema createDBSchema() {
        return new DBSchema();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}
     */
    @XmlElementDecl(namespace = "", name = "DisableForeignKeys")
    public JAXBElement<Boolean> createDisableForeignKeys(Boolean value) {
        // A bare Boolean carries no element name, so it is wrapped with the QName. A null scope
        // marks this as a global element declaration, not one local to an enclosing type.
        return new JAXBElement<Boolean>(_DisableForeignKeys_QNAME, Boolean.class, null, value);
    }

}
