/*
 * Empty base type that BitmapLoader extends; it declares no members.
 */
package com.example.zerocloud.utils.imageloader;

public class LoaderBase {
}
