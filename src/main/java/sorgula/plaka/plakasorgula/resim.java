/*
 * Declares an empty class with no fields or methods.
 */
package sorgula.plaka.plakasorgula;

public class resim  {}
