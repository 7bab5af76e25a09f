/*
 * Package holding the sign-collection list classes; the class declares no members.
 */
package app.sign.list;

public class Placeholder {}
