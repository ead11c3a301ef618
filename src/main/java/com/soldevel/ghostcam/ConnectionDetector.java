/*
 * An empty public class with no fields, constructors or methods.
 */
package com.soldevel.ghostcam;

public class ConnectionDetector {
}
