package tetris.gui;

/**
 * It declares methods to handle user's actions.
 */
public interface ActionHandler {
    /**
     * It should attempt to move down the currently shifted block.
     *
     * @throws Exception if the block cannot be moved down
     */
    void shiftDown() throws Exception;

    /**
     * It should attempt to move to left the currently shifted block.
     *
     * @throws Exception if the block cannot be moved to left
     */
    void shiftLeft() throws Exception;

    /**
     * It should attempt to move to right the currently shifted block.
     *
     * @throws Exception if the block cannot be moved to right
     */
    void shiftRight() throws Exception;

    /**
     * It should attempt to rotate to left the currently shifted block.
     *
     * @throws Exception if the block cannot be rotated
     */
    void rotateLeft() throws Exception;

    /**
     * It should attempt to rotate to right the currently shifted block.
     *
     * @throws Exception if the block cannot be rotated
     */
    void rotateRight() throws Exception;

    /**
     * It should attempt to drop down the currently shifted block.
     *
     * @throws Exception if the block cannot be dropped
     */
    void drop() throws Exception;
}
