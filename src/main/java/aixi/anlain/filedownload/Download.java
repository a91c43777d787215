/*
 * Declares an empty public class with no fields or methods.
 */
package aixi.anlain.filedownload;

public class Download {

}
