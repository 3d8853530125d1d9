package com.torrinor.android.exceptions;

/**
 * Thrown when the tokens could not be fetched.
 */
public class UnableToFetchTokensException extends Exception
{

}
