/*
 * Builds a fixed set of key templates once, when the class initializes, and exposes them as public
 * static finals: two AES-GCM, two AES-CTR, two HMAC and four KMS fields. Each template comes from
 * its own builder or factory call in its own try block. A failure at any step aborts
 * initialization of the whole class, so no caller ever sees a partly filled set. The last KMS
 * field reuses an existing instance instead of building a new one.
 */
package app.crypto;

import app.task.KeyBuilder;

import builders.ParametersBuilder;

import errors.CodedException;

public abstract class KeyTemplates {

    public static final AesGcmKeyTemplate key128Template;
    public static final AesGcmKeyTemplate key256Template;
    public static final AesCtrKeyTemplate key128RawTemplate;
    public static final AesCtrKeyTemplate key256RawTemplate;
    public static final HmacKeyTemplate hmacKey128Template;
    public static final HmacKeyTemplate hmacKey256Template;

    public static final KmsTemplate kmsTemplate12;

    public static final KmsTemplate kmsTemplate12Alt;

    public static final KmsTemplate kmsTemplate8;

    public static final KmsTemplate kmsTemplateAlias;

    // Each template is built eagerly; any failure is wrapped with code 4.
    static {
        // The variants are read once into locals. The KMS factory calls below take
        // kmsSharedVariant from here, but they read KMS_VARIANT directly.
        Variant kmsSharedVariant = Variant.KMS_SHARED_VARIANT;
        Variant hmacHashType = Variant.HMAC_HASH_TYPE;
        Variant hmacVariant = Variant.HMAC_VARIANT;
        Variant ctrVariant = Variant.AES_CTR_VARIANT;
        Variant gcmVariant = Variant.AES_GCM_VARIANT;

        AesGcmKeyTemplate gcm128;
        try {
            // The two GCM templates differ only in key size, 16 bytes here and 32 below. IV and
            // tag sizes are left to the builder's defaults.
            KeyBuilder builder = AesGcmKeyTemplate.builder();
            builder.useDefaultIvSize();
            builder.keySizeBytes(16);
            builder.useDefaultTagSize();
            builder.variant = gcmVariant;
            gcm128 = builder.buildGcm();
        } catch (Exception e) {
            throw new CodedException(4, e);
        }
        // The static field is set only after the build returns, so it is never assigned from a
        // failed attempt.
        key128Template = gcm128;

        AesGcmKeyTemplate gcm256;
        try {
            KeyBuilder builder = AesGcmKeyTemplate.builder();
            builder.useDefaultIvSize();
            builder.keySizeBytes(32);
            builder.useDefaultTagSize();
            builder.variant = gcmVariant;
            gcm256 = builder.buildGcm();
        } catch (Exception e) {
            throw new CodedException(4, e);
        }
        key256Template = gcm256;

        AesCtrKeyTemplate ctr128;
        try {
            KeyBuilder builder = AesCtrKeyTemplate.builder();
            // Unlike GCM, the CTR templates set the IV to 16 bytes explicitly but still take the
            // default tag size.
            builder.ivSizeBytes(16);
            builder.keySizeBytes(16);
            builder.useDefaultTagSize();
            builder.variant = ctrVariant;
            ctr128 = builder.buildCtr();
        } catch (Exception e) {
            throw new CodedException(4, e);
        }
        key128RawTemplate = ctr128;

        AesCtrKeyTemplate ctr256;
        try {
            KeyBuilder builder = AesCtrKeyTemplate.builder();
            builder.ivSizeBytes(16);
            builder.keySizeBytes(32);
            builder.useDefaultTagSize();
            builder.variant = ctrVariant;
            ctr256 = builder.buildCtr();
        } catch (Exception e) {
            throw new CodedException(4, e);
        }
        key256RawTemplate = ctr256;

        HmacKeyTemplate hmac128;
        try {
            ParametersBuilder builder = HmacKeyTemplate.builder();
            // Tag size follows key size (16 with 16 here, 32 with 32 below), while the maximum key
            // size stays 32 for both. The 128 template therefore sits below the cap and the 256
            // one sits at it.
            builder.keySizeBytes(16);
            builder.maxKeySizeBytes(32);
            builder.tagSizeBytes(16);
            builder.ivSizeBytes(16);
            builder.variant = hmacVariant;
            // Both HMAC templates share this hash type and variant; only the sizes change between
            // them.
            builder.hashType = hmacHashType;
            hmac128 = builder.build();
        } catch (Exception e) {
            throw new CodedException(4, e);
        }
        hmacKey128Template = hmac128;

        HmacKeyTemplate hmac256;
        try {
            ParametersBuilder builder = HmacKeyTemplate.builder();
            builder.keySizeBytes(32);
            builder.maxKeySizeBytes(32);
            builder.tagSizeBytes(32);
            builder.ivSizeBytes(16);
            builder.variant = hmacVariant;
            builder.hashType = hmacHashType;
            hmac256 = builder.build();
        } catch (Exception e) {
            throw new CodedException(4, e);
        }
        hmacKey256Template = hmac256;

        KmsTemplate kms12;
        try {
            // Each KMS template takes a size and a variant: 12 with KMS_VARIANT here, then 12 and
            // 8 with the shared variant.
            kms12 = KmsTemplate.create(12, Variant.KMS_VARIANT);
        } catch (Exception e) {
            throw new CodedException(4, e);
        }
        kmsTemplate12 = kms12;

        KmsTemplate kms12Alt;
        try {
            kms12Alt = KmsTemplate.create(12, kmsSharedVariant);
        } catch (Exception e) {
            throw new CodedException(4, e);
        }
        kmsTemplate12Alt = kms12Alt;

        KmsTemplate kms8;
        try {
            kms8 = KmsTemplate.create(8, kmsSharedVariant);
        } catch (Exception e) {
            throw new CodedException(4, e);
        }
        kmsTemplate8 = kms8;

        // No new object is built: this field refers to the same instance as kmsTemplate8, so the
        // two compare equal by identity. It must stay after kmsTemplate8 is assigned.
        kmsTemplateAlias = kmsTemplate8;
    }
}
