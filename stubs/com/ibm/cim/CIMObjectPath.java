package com.ibm.cim;

/** Stand-in for the CIM client's CIMObjectPath: a class in a namespace. */
public class CIMObjectPath {

	final String className;
	final String nameSpace;

	public CIMObjectPath(String className, String nameSpace) {
		this.className = className;
		this.nameSpace = nameSpace;
	}
}
