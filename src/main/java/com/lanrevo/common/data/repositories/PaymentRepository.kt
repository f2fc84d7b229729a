/*
 * Reads and writes member contribution records in Supabase through the Postgrest client, with each
 * call running on the dispatcher's io context. Each method wraps its query in try/catch, logs any
 * exception with Napier and returns it as Result.failure, so callers get a Result and never a
 * thrown error. Deposits are inserted into the contributions table, while periods, the summary and
 * transaction lists are read from three other tables or views. The class holds no mutable state,
 * so its methods can be called in any order.
 */
package com.lanrevo.common.data.repositories

import com.lanrevo.common.core.Dispatcher
import com.lanrevo.common.data.models.ContributionSummary
import com.lanrevo.common.data.models.PaymentPeriod
import com.lanrevo.common.data.models.Transaction
import com.lanrevo.common.data.request.CreateContributionRequest

import io.github.aakira.napier.Napier
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Columns
import io.github.jan.supabase.postgrest.result.PostgrestResult

import kotlinx.coroutines.withContext

class PaymentRepository(
    private val client: SupabaseClient,
    private val dispatcher: Dispatcher
) {
    /**
     * These names are passed to client.postgrest[...]; only the contributions table is written to,
     * and the other three are only read.
     */
    private val table = "contributions"
    private val paymentPeriodTable = "payment_periods"
    private val contributionSummaryTable = "contribution_summary"
    private val userContributionsTable = "member_contributions"

    /**
     * Returns Result<Boolean>, which is true on success.
     */
    suspend fun makeDeposit(period: String, amount: String, members: List<Int>) = withContext(dispatcher.io) {
        return@withContext try {
            val contributions: List<CreateContributionRequest> = members.map {
                // For example, members [3, 7] with amount "500" give two rows, (3, 500, period)
                // and (7, 500, period). A non-integer amount makes toInt throw, and the catch
                // below turns that into a failure.
                CreateContributionRequest(it, amount.toInt(), period)
            }

            // All rows go in a single insert call rather than one call per member.
            client.postgrest[table].insert(contributions)

            Result.success(true)
        } catch (e: Exception) {
            Napier.e("Error depositing: ${e.message}")
            Result.failure(e)
        }
    }

    suspend fun fetchContributionPeriods(): Result<List<PaymentPeriod>> = withContext(dispatcher.io) {
        return@withContext try {
            // Only the id and period columns are requested, and these are decoded into
            // PaymentPeriod.
            val result: PostgrestResult = client.postgrest[paymentPeriodTable].select(Columns.list("id", "period"))

            val contributionPeriods: List<PaymentPeriod> = result.decodeList<PaymentPeriod>()
            Result.success(contributionPeriods)
        } catch (e: Exception) {
            Napier.e("Error fetching payment periods: ${e.message}")
            Result.failure(e)
        }
    }

    suspend fun fetchContributionSummary(): Result<ContributionSummary> = withContext(dispatcher.io) {
        return@withContext try {
            val result: PostgrestResult = client.postgrest[contributionSummaryTable].select(Columns.ALL)

            // An empty result makes first() throw NoSuchElementException, which is returned as a
            // failure; if there are several rows, only the first is used.
            val contributionSummary = result.decodeList<ContributionSummary>().first()
            Result.success(contributionSummary)
        } catch (e: Exception) {
            Napier.e("Error fetching contribution summary: ${e.message}")
            Result.failure(e)
        }
    }

    suspend fun fetchRecentTransactions(period: String): Result<List<Transaction>> = withContext(dispatcher.io) {
        return@withContext try {
            val result: PostgrestResult = client.postgrest[userContributionsTable].select(Columns.list("id", "user_id", "first_name", "last_name", "contribution", "contribution_date", "created_at")) {
                // This keeps only rows whose contribution_date exactly equals the period string.
                eq("contribution_date", period)
            }

            val transactions = result.decodeList<Transaction>()
            Result.success(transactions)
        } catch (e: Exception) {
            Napier.e("Error fetching recent transactions: ${e.message}")
            Result.failure(e)
        }
    }

    suspend fun fetchAllTransactions(): Result<List<Transaction>> = withContext(dispatcher.io) {
        return@withContext try {
            // The same columns as the filtered queries are selected, but with no filter.
            val result: PostgrestResult = client.postgrest[userContributionsTable].select(Columns.list("id", "user_id", "first_name", "last_name", "contribution", "contribution_date", "created_at"))

            val transactions = result.decodeList<Transaction>()
            Result.success(transactions)
        } catch (e: Exception) {
            Napier.e("Error fetching recent transactions: ${e.message}")
            Result.failure(e)
        }
    }

    suspend fun fetchUserTransactions(userId: Int): Result<List<Transaction>> = withContext(dispatcher.io) {
        return@withContext try {
            val result: PostgrestResult = client.postgrest[userContributionsTable].select(Columns.list("id", "user_id", "first_name", "last_name", "contribution", "contribution_date", "created_at")) {
                // This restricts the rows to the given user's contributions.
                eq("user_id", userId)
            }

            val transactions = result.decodeList<Transaction>()
            Result.success(transactions)
        } catch (e: Exception) {
            Napier.e("Error fetching recent transactions: ${e.message}")
            Result.failure(e)
        }
    }
}
