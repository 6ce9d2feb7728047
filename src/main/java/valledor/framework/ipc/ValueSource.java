/*
 * Supplies the long that FrameworkCallbackImpl returns from queryDuration when it is set on the
 * manager.
 */
package valledor.framework.ipc;

public interface ValueSource {
    long getValue();
}
