package net.bravatia.tams.examples.tapestry.pages;

/**
 * NumberBox与NumberSpinner
 */
public class Number {
}
