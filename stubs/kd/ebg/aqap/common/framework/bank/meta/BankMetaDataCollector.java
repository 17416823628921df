// Host platform stand-in (stubs/kd), not the host's code: marks the class through which the host loads a bank version.
package kd.ebg.aqap.common.framework.bank.meta;

public interface BankMetaDataCollector {
}
