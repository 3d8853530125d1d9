package com.android.roberthahn.betterfragmentmanager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Manages the Fragment backstack and the ordering of FragmentTransactions, keeping only the topmost fragment attached.
 */
public class BetterFragmentManager {
    /**
     * Index 0 is the top of the stack. New entries are inserted at the front.
     */
    private final ArrayList<BetterTransaction> transactions = new ArrayList<BetterTransaction>();
    /**
     * This uses framework fragments from android.app, not the support-library ones the other
     * classes use.
     */
    private final FragmentManager fm;

    public BetterFragmentManager(FragmentManager manager) {
        fm = manager;
    }

    public void replace(final int container, final Fragment content, final boolean allowBackstack, final String backstackTag) {
        final BetterTransaction newTransaction = new BetterTransaction(content, container, allowBackstack, backstackTag);
        if (transactions.size() > 1) {
            BetterTransaction oldTransaction = transactions.get(0);
            if (oldTransaction.addedToBackstack) {
            }
        }
        // Detach the current top fragment
        if (!transactions.isEmpty()) {
            BetterTransaction oldTransaction = transactions.get(0);
            // Detaching keeps the fragment in the manager, so pop can attach it again.
            detach(oldTransaction);
        }
        // Place the new transaction on top of the stack
        transactions.add(0, newTransaction);
        // Show the new fragment
        add(newTransaction);
    }

    /**
     * Remove the fragment on top of the stack and attach the one below it.
     */
    public void pop() {
        // Remove the top view
        if (!transactions.isEmpty()) {
            BetterTransaction oldTransaction = transactions.remove(0);
            // The popped fragment is removed, not detached, so it cannot be attached again.
            remove(oldTransaction);
        }
        // Attach the second view
        if (!transactions.isEmpty()) {
            BetterTransaction newTransaction = transactions.get(0);
            attach(newTransaction);
        }
    }

    public void popTillBackstack() {
        onBackstackPressed();
    }

    public int getStackSize() {
        return transactions.size();
    }

    public void clearStack() {
        // This only forgets the entries. Their fragments stay as they are in the FragmentManager.
        transactions.clear();
    }

    /**
     * Handles a back press on the transaction stack, popping entries depending on which of them were added to the backstack.
     *
     * @return <code>true</code> if there is at least one fragment is in the stack afterwards.
     */
    protected boolean onBackstackPressed() {
        // For a single entry, an entry not on the backstack returns false untouched. Otherwise the
        // entry is popped by popOne.
        boolean nukeTheBackstack = transactions.size() == 1 ? true : false;
        if (nukeTheBackstack) {
            // A single entry that isn't on the backstack leaves nothing to go back to
            if (!transactions.get(0).addedToBackstack) {
                return false;
            }
            nukeTheBackstack = false;
        }
        boolean popOne = false;
        if (!transactions.isEmpty()) {
            final BetterTransaction top = transactions.get(0);
            // When the top entry is on the backstack, only that entry is popped.
            popOne = top.addedToBackstack;
        }
        boolean popToFirstMatching = false;
        // If the topmost view doesn't allow for a backstack, then look for a matching backstack entry.
        if (!popOne && !transactions.isEmpty()) {
            final BetterTransaction top = transactions.get(0);
            popOne = top.addedToBackstack;
            // For example, [C(no), B(yes), A(no)] with C on top: C is detached, B is attached, and
            // [B, A] remains.
            for (int i = 1; i < transactions.size(); i++) {
                final BetterTransaction bt = transactions.get(i);
                if (bt.addedToBackstack) {
                    popToFirstMatching = true;
                    break;
                }
            }
        }
        // This is true only when no entry is on the backstack. It is exclusive with popOne and
        // popToFirstMatching.
        boolean showOnlyTopItem = transactions.size() > 1 ? true : false;
        if (showOnlyTopItem) {
            for (final BetterTransaction bt : transactions) {
                if (bt.addedToBackstack) {
                    showOnlyTopItem = false;
                    break;
                }
            }
        }
        // Remove the whole transaction stack.
        if (nukeTheBackstack) {
            transactions.clear();
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Remove the top view
        if (popOne) {
            BetterTransaction oldTransaction = transactions.remove(0);
            remove(oldTransaction);
            // Attach the old view
            if (!transactions.isEmpty()) {
                BetterTransaction newTransaction = transactions.get(0);
                attach(newTransaction);
            }
        }
        // Pop down to the first backstack entry and attach it
        if (popToFirstMatching) {
            while (true) {
                if (!transactions.isEmpty()) {
                    BetterTransaction oldTransaction = transactions.get(0);
                    // Stop once we hit a backstack
                    if (oldTransaction.addedToBackstack) {
                        // This pops the FragmentManager's most recent backstack record.
                        fm.popBackStackImmediate();
                        attach(oldTransaction);
                        break;
                    } else {
                        // Remove the top view
                        transactions.remove(0);
                        detach(oldTransaction);
                    }
                } else {
                    break;
                }
            }
        }
        // Drop all but the last entry of the stack and attach it
        if (showOnlyTopItem) {
            while (transactions.size() > 1) {
                BetterTransaction oldTransaction = transactions.remove(0);
                detach(oldTransaction);
            }
            // The entry kept is the bottom one, the first added. For example, [C, B, A] with none
            // on the backstack keeps A.
            BetterTransaction oldTransaction = transactions.get(0);
            attach(oldTransaction);

        }
        // This is true when something is left to show.
        return transactions.isEmpty() ? false : true;
    }

    /**
     * Adds the fragment of <code>newTransaction</code> to its container.
     *
     * @see Fragment
     * @see FragmentManager
     */
    private void add(final BetterTransaction newTransaction) {
        // Attach the new content
        final FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(newTransaction.container, newTransaction.fragment, newTransaction.backstackTag);
        if (newTransaction.addedToBackstack) {
            transaction.addToBackStack(newTransaction.backstackTag);
        }
        // Commits are asynchronous, while the stack list changes immediately.
        transaction.commit();
    }

    /**
     * Detaches the fragment of <code>oldTransaction</code>.
     *
     * @see Fragment
     * @see FragmentManager
     */
    private void detach(final BetterTransaction oldTransaction) {
        fm.beginTransaction().detach(oldTransaction.fragment).commit();
    }

    /**
     * Removes the fragment of <code>oldTransaction</code>, if there is one.
     *
     * @see Fragment
     * @see FragmentManager
     */
    private void remove(final BetterTransaction oldTransaction) {
        // Only removal tolerates a null fragment.
        if (oldTransaction.fragment != null) fm.beginTransaction().remove(oldTransaction.fragment).commit();
    }

    /**
     * Re-attaches the fragment of <code>oldTransaction</code>.
     *
     * @see Fragment
     * @see FragmentManager
     */
    private void attach(final BetterTransaction oldTransaction) {
        fm.beginTransaction().attach(oldTransaction.fragment).commit();
    }

    /**
     * One stack entry. backstackTag serves both as the fragment tag and as the backstack name.
     */
    private static class BetterTransaction {
        private final Fragment fragment;
        private final int container;
        private final boolean addedToBackstack;
        private final String backstackTag;

        public BetterTransaction(final Fragment fragment, final int container, final boolean addToBackstack, final String backstackTag) {
            this.fragment = fragment;
            this.container = container;
            this.backstackTag = backstackTag;
            this.addedToBackstack = addToBackstack;
        }
    }

}
