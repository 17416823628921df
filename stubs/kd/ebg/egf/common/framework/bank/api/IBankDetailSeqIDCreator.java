// Host platform stand-in (stubs/kd), not the host's code: a bank's own detail sequence generator.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankDetailSeqIDCreator {
}
