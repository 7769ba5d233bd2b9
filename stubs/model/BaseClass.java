/*
 * Stand-in for the system model's base class; the model build date lies beside it in the
 * generated_on resource (stand-in data).
 */
package model;

public class BaseClass
{
}
