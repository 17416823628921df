// Host platform stand-in (stubs/kd), not the host's code: a bank's own batch sequence generator.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankBatchSeqIDCreator {
}
