// Stand-in: Heading imports javaluator under its old package, which no registry serves. This empty
// subclass hands on to the served javaluator (com.fathzer.soft.javaluator).
package net.astesana.javaluator;

public class DoubleEvaluator extends com.fathzer.soft.javaluator.DoubleEvaluator {
}
