/*
 * Empty common supertype for settings entries and headlines.
 */
package com.github.sellatec.simplesettingslibrary.entries;

public abstract class BaseEntry
{

}
