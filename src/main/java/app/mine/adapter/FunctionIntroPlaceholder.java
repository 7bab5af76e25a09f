/*
 * Declares an empty class with no fields and no methods.
 */
package app.mine.adapter;

public class FunctionIntroPlaceholder {

}
